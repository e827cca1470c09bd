/*
 * Stand-in for the Batch push SDK (not served; push is a device and server service): the app's
 * settings are kept and written to the Android log.
 */
package com.batch.android;

import android.util.Log;

public final class Batch {
    private static final String TAG = "Batch";
    private static Config config;

    private Batch() {
    }

    public static void setConfig(Config config) {
        Batch.config = config;
        Log.i(TAG, "configured with key " + config.getApiKey());
    }

    static Config getConfig() {
        return config;
    }

    public static final class Push {
        private Push() {
        }

        public static void setSmallIconResourceId(int resourceId) {
            Log.i(TAG, "small icon " + resourceId);
        }

        public static void setNotificationsColor(int argb) {
            Log.i(TAG, "notification color " + Integer.toHexString(argb));
        }
    }
}
