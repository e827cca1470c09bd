package com.cyratra.android.integration_verifier.reporting.outputs.handlers;

import android.text.TextUtils;

import com.cyratra.android.utils.Logger;

/**
 * Handles printing out all issues detected by verification to the log.
 */
public class IssueLogger {
    // Logs an issue discovered during verification to the logging interface.
    public void logIssue(String issue) {
        if (!TextUtils.isEmpty(issue)) {
            Logger.error("IntegrationVerifier", "ISSUE | " + issue);
        }
    }

    /**
     * Writes at warning level with the same "ISSUE | " prefix as logIssue; null or empty messages
     * are dropped without logging anything.
     */
    public void logWarning(String warningMessage) {
        if (!TextUtils.isEmpty(warningMessage)) {
            Logger.warn("IntegrationVerifier", "ISSUE | " + warningMessage);
        }
    }
}
