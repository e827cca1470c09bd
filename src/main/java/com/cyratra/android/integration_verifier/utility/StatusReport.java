package com.cyratra.android.integration_verifier.utility;

import android.text.TextUtils;

/**
 * Generates and manages a simple integration status report.
 */
public class StatusReport {

    private StringBuilder report;

    /**
     * Creates a new report with a header.
     */
    public StatusReport(){
        initReport();
    }

    /**
     * Allows appending of a line to the currently existing status report.
     * @param statusLine Line to be appended to the existing status report.
     */
    public void appendStatus(String statusLine){
        // Each accepted line ends with the platform line separator; null or empty lines throw
        // instead of being skipped.
        if(!TextUtils.isEmpty(statusLine)){
            report.append(statusLine);
            report.append(System.getProperty("line.separator"));
        }
        else{
            throw new VerificationException("StatusReport | appendStatus | appendLine is empty or null!");
        }
    }

    /**
     * Allows resetting the report in order to start a new one using the same object.
     */
    public void reset(){
        initReport();
    }

    /**
     * Every report starts with this header line, so reset leaves the header in place rather than
     * an empty buffer.
     */
    private void initReport() {
        report = new StringBuilder();
        report.append("Integration Status Report:");
        report.append(System.getProperty("line.separator"));
    }

}
