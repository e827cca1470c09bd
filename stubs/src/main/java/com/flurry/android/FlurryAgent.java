/*
 * Stand-in for the Flurry SDK (com.flurry.android), members the adapters call only: a fetch asks the
 * local ad server whether the ad space has an ad (stubs.ads) and answers the listener; a filled ad is a
 * plain placeholder view, or its native assets.
 */
package com.flurry.android;

import android.content.Context;

/** Flurry's sessions: nothing is recorded here. */
public final class FlurryAgent {
    private FlurryAgent() {
    }

    public static void onStartSession(Context context) {
    }

    public static void onEndSession(Context context) {
    }
}
