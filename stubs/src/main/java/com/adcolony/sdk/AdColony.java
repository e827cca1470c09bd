/*
 * Stand-in for the AdColony SDK (com.adcolony.sdk), members the adapter calls only: a request asks the
 * local ad server whether the zone has an ad (stubs.ads) and answers the listener; a filled ad shows as
 * a plain placeholder over the whole screen, and closing it grants the zone's reward.
 */
package com.adcolony.sdk;

import android.app.Activity;

import java.util.Arrays;

import stubs.ads.AdNetwork;

/** The SDK: configured for an app and its zones, it requests their ads. */
public final class AdColony {
    static Activity activity;
    static AdColonyRewardListener rewardListener;
    private static String[] zones = new String[0];

    private AdColony() {
    }

    public static boolean configure(Activity activity, AdColonyAppOptions options, String appId, String... zoneIds) {
        return configure(activity, appId, zoneIds);
    }

    public static boolean configure(Activity activity, String appId, String... zoneIds) {
        AdColony.activity = activity;
        zones = zoneIds;
        return true;
    }

    /** Requests an ad of a configured zone; another zone is not filled. */
    public static boolean requestInterstitial(String zoneId, AdColonyInterstitialListener listener, AdColonyAdOptions options) {
        if (!Arrays.asList(zones).contains(zoneId)) {
            listener.onRequestNotFilled(new AdColonyZone(zoneId));
            return false;
        }
        AdNetwork.ask("adcolony", zoneId, body -> {
            if (body == null) {
                listener.onRequestNotFilled(new AdColonyZone(zoneId));
            } else {
                listener.onRequestFilled(new AdColonyInterstitial(zoneId, listener));
            }
        });
        return true;
    }

    public static boolean setRewardListener(AdColonyRewardListener listener) {
        rewardListener = listener;
        return true;
    }

    public static boolean removeRewardListener() {
        rewardListener = null;
        return true;
    }
}
