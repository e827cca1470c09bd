package com.cyratra.core.network.http;

/**
 * A successful answer: its status code and body.
 */
public class HttpResponse2 {
    public final int code;
    public final String body;

    public HttpResponse2(int code, String body) {
        this.code = code;
        this.body = body;
    }

    @Override
    public String toString() {
        return "HttpResponse{code=" + code + ", body=" + body + "}";
    }
}
