/*
 * Stand-in for the Adjust attribution SDK (not served): tracked events are written to the Android
 * log.
 */
package com.adjust.sdk;

import android.util.Log;

public final class Adjust {
    private Adjust() {
    }

    public static void trackEvent(AdjustEvent event) {
        Log.i("Adjust", "event " + event);
    }
}
