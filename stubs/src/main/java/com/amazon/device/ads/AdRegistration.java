/*
 * Stand-in for the Amazon Publisher Services SDK (com.amazon.device.ads), members the bidder calls
 * only: a bid request asks the local ad server the bid of its slot (stubs.ads) and answers the
 * callback with the bid's targeting parameters, or a no-fill error.
 */
package com.amazon.device.ads;

import android.content.Context;

/** The app's registration: its key, and whether it shares the location and logs. */
public final class AdRegistration {
    private static AdRegistration instance;
    private static boolean geoLocation;
    private static boolean logging;
    private final String appKey;

    private AdRegistration(String appKey) {
        this.appKey = appKey;
    }

    public static synchronized AdRegistration getInstance(String appKey, Context context) {
        if (instance == null || !instance.appKey.equals(appKey)) {
            instance = new AdRegistration(appKey);
        }
        return instance;
    }

    static boolean isInitialized() {
        return instance != null;
    }

    public static void useGeoLocation(boolean use) {
        geoLocation = use;
    }

    public static void enableLogging(boolean enable) {
        logging = enable;
    }
}
