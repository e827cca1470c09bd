/*
 * Stand-in for Google Mobile Ads (com.google.android.gms.ads, with DFP and custom events): an ad view
 * hands its request to the custom event class that a local mediation setting names for its ad unit
 * (stubs/src/main/resources/gma_mediation.json), as mediation would, and shows what that class loads; a unit that no
 * custom event serves is Google's own: the local ad server says whether it has an ad (stubs.ads).
 */
package com.google.android.gms.ads;

import android.content.Context;

import com.google.android.gms.ads.reward.RewardedVideoAd;

public final class MobileAds {
    private static RewardedVideoAd rewardedVideoAd;

    private MobileAds() {
    }

    /** The one rewarded video of a context (an activity, which shows it). */
    public static synchronized RewardedVideoAd getRewardedVideoAdInstance(Context context) {
        if (rewardedVideoAd == null || rewardedVideoAd.getContext() != context) {
            rewardedVideoAd = new RewardedVideoAd(context);
        }
        return rewardedVideoAd;
    }
}
