/*
 * Stand-in for the Localytics SDK facade (the SDK and its servers are not served): the app's calls are
 * accepted and written to the Android log.
 */
package com.localytics.android;

import android.app.Application;
import android.util.Log;

import java.util.Map;

public final class Localytics {
    private static final String TAG = "Localytics";

    private Localytics() {
    }

    public static void autoIntegrate(Application application) {
        Log.i(TAG, "integrated in " + application.getPackageName());
    }

    public static void setMessagingListener(MessagingListenerV2Adapter listener) {
        Log.i(TAG, "messaging listener " + listener);
    }

    public static void setNotificationsDisabled(boolean disabled) {
        Log.i(TAG, "notifications disabled: " + disabled);
    }

    public static void tagScreen(String screen) {
        Log.i(TAG, "screen " + screen);
    }

    public static void setProfileAttribute(String name, String value) {
        Log.i(TAG, "profile " + name + "=" + value);
    }

    public static void tagEvent(String event, Map<String, String> attributes) {
        Log.i(TAG, "event " + event + " " + attributes);
    }

    public static void tagEvent(String event, Map<String, String> attributes, long customerValueIncrease) {
        Log.i(TAG, "event " + event + " " + attributes + " value " + customerValueIncrease);
    }
}
