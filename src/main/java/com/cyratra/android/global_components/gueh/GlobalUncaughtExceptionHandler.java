package com.cyratra.android.global_components.gueh;

import com.cyratra.android.utils.Logger;

/**
 * While enabled, logs uncaught exceptions thrown from the SDK's own code, then hands every uncaught
 * exception on to the handler that was there before.
 */
public class GlobalUncaughtExceptionHandler implements Thread.UncaughtExceptionHandler {

    private Thread.UncaughtExceptionHandler previous;

    public synchronized void setEnabled(boolean enabled) {
        if (enabled && previous == null) {
            previous = Thread.getDefaultUncaughtExceptionHandler();
            Thread.setDefaultUncaughtExceptionHandler(this);
        } else if (!enabled && Thread.getDefaultUncaughtExceptionHandler() == this) {
            Thread.setDefaultUncaughtExceptionHandler(previous);
            previous = null;
        }
    }

    @Override
    public void uncaughtException(Thread thread, Throwable error) {
        for (StackTraceElement element : error.getStackTrace()) {
            if (element.getClassName().startsWith("com.cyratra.")) {
                Logger.error("GUEH", "Uncaught SDK exception in " + thread.getName() + ": " + error);
                break;
            }
        }
        if (previous != null) {
            previous.uncaughtException(thread, error);
        }
    }
}
