/*
 * Stand-in for the AppLovin SDK (com.applovin), members the adapters call only: a load asks the local ad
 * server whether the zone has an ad (stubs.ads) and answers the listener; a filled ad is a plain
 * placeholder view, or its native assets.
 */
package com.applovin.adview;

import android.content.Context;

import com.applovin.sdk.AppLovinSdk;

public final class AppLovinInterstitialAd {
    private AppLovinInterstitialAd() {
    }

    public static AppLovinInterstitialAdDialog create(AppLovinSdk sdk, Context context) {
        return new AppLovinInterstitialAdDialog(sdk, context);
    }
}
