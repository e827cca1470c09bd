package com.cyratra.android.integration_verifier.utility;

/**
 * Represents an exception that can happen while verification is running.
 */
public class VerificationException extends RuntimeException {

    public VerificationException(String message){
        super(message);
        // Every construction logs the message at debug level, whether or not the exception is
        // thrown.
        VerificationLogger.logDebug(message);
    }
}
