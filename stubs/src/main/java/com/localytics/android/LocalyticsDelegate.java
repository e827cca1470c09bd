/*
 * Stand-in for the Localytics SDK's internal delegate (the SDK is not served): what a campaign tags
 * its events through.
 */
package com.localytics.android;

import java.util.Map;

public interface LocalyticsDelegate {
    void tagEvent(String event, Map<String, String> attributes);

    void upload();

    boolean isLoggingEnabled();
}
