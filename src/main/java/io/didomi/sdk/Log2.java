package io.didomi.sdk;

import android.util.Log;

/**
 * The SDK's log, under the tag "Didomi".
 */
public final class Log2 {
    private static final String TAG = "Didomi";

    private Log2() {
    }

    public static void log(String message) {
        Log.i(TAG, message);
    }

    public static void error(String message) {
        Log.e(TAG, message);
    }

    public static void error(String message, Throwable throwable) {
        Log.e(TAG, message, throwable);
    }
}
