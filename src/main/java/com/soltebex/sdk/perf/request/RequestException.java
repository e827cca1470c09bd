package com.soltebex.sdk.perf.request;

/**
 * An ad request that gave no ad: "No fill", "Server error", "Network error" or "Internal error".
 */
public class RequestException extends Exception {
    public RequestException(String message) {
        super(message);
    }

    public RequestException(String message, Throwable cause) {
        super(message, cause);
    }
}
