/*
 * Stand-in for the Localytics SDK's logger levels (the SDK is not served).
 */
package com.localytics.android;

public final class Logger {
    public enum LogLevel {
        VERBOSE, DEBUG, INFO, WARN, ERROR
    }

    private Logger() {
    }
}
