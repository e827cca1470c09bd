/*
 * Stand-in for the Localytics SDK's marketing logger (the SDK is not served): writes to the Android log.
 */
package com.localytics.android;

import android.util.Log;

import java.util.Map;

public class MarketingLogger {
    private static final String TAG = "Localytics";

    public void logWebViewImpression(WebViewCampaign campaign, Map<String, String> attributes, String creativeUrl) {
        Log.i(TAG, "Web view impression " + creativeUrl + " " + attributes);
    }

    public void log(Logger.LogLevel level, String message) {
        log(level, message, null);
    }

    public void log(Logger.LogLevel level, String message, Throwable error) {
        Log.println(level == Logger.LogLevel.ERROR ? Log.ERROR : Log.VERBOSE, TAG,
                error == null ? message : message + "\n" + Log.getStackTraceString(error));
    }
}
