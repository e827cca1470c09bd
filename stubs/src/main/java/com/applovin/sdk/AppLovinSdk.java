/*
 * Stand-in for the AppLovin SDK (com.applovin), members the adapters call only: a load asks the local ad
 * server whether the zone has an ad (stubs.ads) and answers the listener; a filled ad is a plain
 * placeholder view, or its native assets.
 */
package com.applovin.sdk;

import android.content.Context;

import com.applovin.nativeAds.AppLovinNativeAd;
import com.applovin.nativeAds.AppLovinNativeAdLoadListener;

import org.json.JSONObject;

import java.util.Collections;

import stubs.ads.AdNetwork;

/** The SDK's one instance, with its ad and native ad services. */
public final class AppLovinSdk {
    private static AppLovinSdk instance;
    /** The last interstitial received and not yet shown. */
    AppLovinAd ready;

    private AppLovinSdk() {
    }

    public static void initializeSdk(Context context) {
        getInstance(context);
    }

    public static synchronized AppLovinSdk getInstance(Context context) {
        if (instance == null) {
            instance = new AppLovinSdk();
        }
        return instance;
    }

    public AppLovinAd takeReady() {
        AppLovinAd ad = ready;
        ready = null;
        return ad;
    }

    public boolean hasReady() {
        return ready != null;
    }

    public AdService getAdService() {
        return new AdService();
    }

    public NativeAdService getNativeAdService() {
        return new NativeAdService();
    }

    /** Loads a zone's full-screen ads. */
    public final class AdService {
        public void loadNextAdForZoneId(String zoneId, AppLovinAdLoadListener listener) {
            AdNetwork.ask("applovin", zoneId, body -> {
                if (body == null) {
                    listener.failedToReceiveAd(AppLovinErrorCodes.NO_FILL);
                    return;
                }
                ready = new AppLovinAd(zoneId);
                listener.adReceived(ready);
            });
        }
    }

    /** Loads the app's native ads. */
    public final class NativeAdService {
        public void loadNextAd(AppLovinNativeAdLoadListener listener) {
            AdNetwork.ask("applovin", "native", body -> {
                try {
                    if (body == null) {
                        listener.onNativeAdsLoaded(Collections.emptyList());
                    } else {
                        listener.onNativeAdsLoaded(Collections.singletonList(new AppLovinNativeAd(new JSONObject(body))));
                    }
                } catch (org.json.JSONException e) {
                    listener.onNativeAdsFailedToLoad(-1);
                }
            });
        }
    }
}
