/*
 * Stand-in for the MoPub SDK (com.mopub), members the code calls only: a load asks the local ad server
 * whether the ad unit has an ad (stubs.ads) and answers the listener; a filled ad is a plain
 * placeholder view, or its native assets.
 */
package com.mopub.mobileads;

import android.app.Activity;
import android.location.Location;

public final class MoPubRewardedVideoManager {
    static Activity activity;

    private MoPubRewardedVideoManager() {
    }

    /** The activity the videos show over. */
    public static void init(Activity activity) {
        MoPubRewardedVideoManager.activity = activity;
    }

    public static final class RequestParameters {
        public RequestParameters(String customerId, String keywords, Location location) {
        }
    }
}
