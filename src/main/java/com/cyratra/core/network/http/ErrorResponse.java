package com.cyratra.core.network.http;

/**
 * Why a request failed: the status code (0 when there was no answer) and a message.
 */
public class ErrorResponse {
    public final int code;
    public final String message;

    public ErrorResponse(int code, String message) {
        this.code = code;
        this.message = message;
    }

    @Override
    public String toString() {
        return "ErrorResponse{code=" + code + ", message=" + message + "}";
    }
}
