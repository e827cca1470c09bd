/*
 * Maps integration type codes to the short labels used in status report lines.
 */
package com.cyratra.android.integration_verifier.utility;

import com.cyratra.android.INTEGRATION_TYPE;

/**
 * Handles the use of the INTEGRATION_TYPE enum and translating it to strings.
 */
public class IntegrationTypeNames {

    public static String getNameFor(@INTEGRATION_TYPE int type) {
        String ret;

        switch (type) {
            case 1:
                ret = "STD";
                break;

            case 2:
                ret = "JS";
                break;

            case 3:
                ret = "API";
                break;

            case -1:
                ret = "Test";
                break;

            case 0:
                ret = "Unknown";
                break;

            default:
                // Only the codes -1 through 3 have labels, and any other value lands here. The
                // exception's constructor also writes the message to the debug log.
                throw new VerificationException("IntegrationTypeNameParser | getNameFor | Unknown integration type requested for parsing.");
        }

        return ret;
    }
}
