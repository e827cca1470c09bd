package com.soltebex.util;

import android.util.Log;

/**
 * The SDK's log: debug messages only when the dispatcher turns debugging on.
 */
public class Logger {

    public static volatile boolean enabled;

    public static void debug(String tag, String message) {
        if (enabled) {
            Log.d(tag, message);
        }
    }

    public static void log(String tag, String message) {
        if (enabled) {
            Log.i(tag, message);
        }
    }

    public static void warn(String tag, String message) {
        Log.w(tag, message);
    }

    public static void error(String tag, String message) {
        Log.e(tag, message);
    }
}
