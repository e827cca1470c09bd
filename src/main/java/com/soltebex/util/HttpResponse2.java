package com.soltebex.util;

/**
 * Status code and body of an answer, with the one header the caller asked for.
 */
public class HttpResponse2 {

    private final int statusCode;
    private final String body;
    private final String headerValue;

    public HttpResponse2(int statusCode, String body, String headerValue) {
        this.statusCode = statusCode;
        this.body = body;
        this.headerValue = headerValue;
    }

    public int getStatusCode() {
        return statusCode;
    }

    public String getBody() {
        return body;
    }

    /**
     * @return the value of the header named in the request, or null
     */
    public String getHeaderValue() {
        return headerValue;
    }
}
