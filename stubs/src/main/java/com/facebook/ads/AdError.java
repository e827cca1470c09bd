/*
 * Stand-in for the Facebook Audience Network SDK (com.facebook.ads), members the adapters call only: a
 * load asks the local ad server whether the placement has an ad (stubs.ads) and answers the listener;
 * a filled ad is a plain placeholder view, or its native assets.
 */
package com.facebook.ads;

public class AdError {
    public static final AdError NO_FILL = new AdError(1001, "No fill");

    private final int errorCode;
    private final String errorMessage;

    public AdError(int errorCode, String errorMessage) {
        this.errorCode = errorCode;
        this.errorMessage = errorMessage;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorMessage() {
        return errorMessage;
    }
}
