/*
 * Stand-in for the AppLovin SDK (com.applovin), members the adapters call only: a load asks the local ad
 * server whether the zone has an ad (stubs.ads) and answers the listener; a filled ad is a plain
 * placeholder view, or its native assets.
 */
package com.applovin.adview;

import android.content.Context;

import com.applovin.sdk.AppLovinAd;
import com.applovin.sdk.AppLovinAdClickListener;
import com.applovin.sdk.AppLovinAdDisplayListener;
import com.applovin.sdk.AppLovinSdk;

import stubs.ads.AdNetwork;

/** Shows the SDK's loaded full-screen ad. */
public class AppLovinInterstitialAdDialog {
    private final AppLovinSdk sdk;
    private final Context context;
    private AppLovinAdClickListener clickListener;
    private AppLovinAdDisplayListener displayListener;

    AppLovinInterstitialAdDialog(AppLovinSdk sdk, Context context) {
        this.sdk = sdk;
        this.context = context;
    }

    public void setAdClickListener(AppLovinAdClickListener listener) {
        clickListener = listener;
    }

    public void setAdDisplayListener(AppLovinAdDisplayListener listener) {
        displayListener = listener;
    }

    public boolean isAdReadyToDisplay() {
        return sdk.hasReady();
    }

    public void showAndRender(AppLovinAd ad) {
        sdk.takeReady();
        AdNetwork.fullScreen(context, "AppLovin", v -> {
            if (clickListener != null) {
                clickListener.adClicked(ad);
            }
        }, () -> {
            if (displayListener != null) {
                displayListener.adHidden(ad);
            }
        });
        if (displayListener != null) {
            displayListener.adDisplayed(ad);
        }
    }
}
