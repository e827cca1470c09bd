/*
 * Stand-in for the Amazon Publisher Services SDK (com.amazon.device.ads), members the bidder calls
 * only: a bid request asks the local ad server the bid of its slot (stubs.ads) and answers the
 * callback with the bid's targeting parameters, or a no-fill error.
 */
package com.amazon.device.ads;

public class AdError {
    public enum ErrorCode {
        NO_FILL, NETWORK_ERROR, INTERNAL_ERROR
    }

    private final ErrorCode code;
    private final String message;

    public AdError(ErrorCode code, String message) {
        this.code = code;
        this.message = message;
    }

    public ErrorCode getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }
}
