package app.tagging.log;

import android.util.Log;

/**
 * The library's log: errors always, info and debug only in debug mode.
 */
public class Logger {

    private static volatile boolean debugMode;

    public static void setDebugMode(boolean debug) {
        debugMode = debug;
    }

    public static void debug(String tag, String message) {
        if (debugMode) {
            Log.d(tag, message);
        }
    }

    public static void info(String tag, String message) {
        if (debugMode) {
            Log.i(tag, message);
        }
    }

    public static void error(String tag, String message) {
        Log.e(tag, message);
    }
}
