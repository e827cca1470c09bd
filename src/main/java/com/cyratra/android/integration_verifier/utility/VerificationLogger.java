package com.cyratra.android.integration_verifier.utility;

import com.cyratra.android.integration_verifier.IntegrationVerifier;
import com.cyratra.android.utils.Logger;

/**
 * Provides logging utilities for all things related to the IntegrationVerifier
 */
public class VerificationLogger {

    static public void logDebug(String message){
        // Output is governed by the global IntegrationVerifier.loggingEnabled flag, read again on
        // each call.
        if(IntegrationVerifier.loggingEnabled){
            Logger.debug("IntegrationVerifier", message);
        }
    }
}
