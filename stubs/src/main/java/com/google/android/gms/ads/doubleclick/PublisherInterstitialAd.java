/*
 * Stand-in for Google Mobile Ads (com.google.android.gms.ads, with DFP and custom events): an ad
 * hands its request to the custom event class that a local mediation setting names for its ad unit
 * (stubs/src/main/resources/gma_mediation.json), as mediation would, and shows what that class loads; a unit that no
 * custom event serves is Google's own: the local ad server says whether it has an ad (stubs.ads).
 */
package com.google.android.gms.ads.doubleclick;

import android.content.Context;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.Mediation;
import com.google.android.gms.ads.mediation.customevent.CustomEventInterstitial;
import com.google.android.gms.ads.mediation.customevent.CustomEventInterstitialListener;

import stubs.ads.AdNetwork;

/**
 * A full-screen ad: loadAd runs the custom event of the ad unit, show has it display what it loaded.
 */
public class PublisherInterstitialAd {

    private final Context context;
    private String adUnitId;
    private AdListener adListener = new AdListener();
    private CustomEventInterstitial customEvent;
    private boolean loaded;
    /** Whether the loaded ad is Google's own, not a custom event's. */
    private boolean own;

    public PublisherInterstitialAd(Context context) {
        this.context = context;
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener != null ? adListener : new AdListener();
    }

    public void loadAd(PublisherAdRequest request) {
        loaded = false;
        if (customEvent != null) {
            customEvent.onDestroy();
        }
        Mediation.Entry entry = Mediation.lookup(context, adUnitId);
        if (entry == null) {
            AdNetwork.ask("google", adUnitId, body -> {
                if (body == null) {
                    adListener.onAdFailedToLoad(AdRequest.ERROR_CODE_NO_FILL);
                    return;
                }
                own = true;
                new Listener().onAdLoaded();
            });
            return;
        }
        try {
            customEvent = (CustomEventInterstitial) entry.newCustomEvent();
            customEvent.requestInterstitialAd(context, new Listener(), entry.parameter, request,
                    request.getCustomEventExtrasBundle(customEvent.getClass()));
        } catch (ReflectiveOperationException | ClassCastException e) {
            adListener.onAdFailedToLoad(AdRequest.ERROR_CODE_INTERNAL_ERROR);
        }
    }

    public boolean isLoaded() {
        return loaded;
    }

    public void show() {
        if (loaded) {
            loaded = false;
            if (own) {
                own = false;
                AdNetwork.fullScreen(context, "Google", v -> adListener.onAdClicked(), adListener::onAdClosed);
                adListener.onAdOpened();
                return;
            }
            customEvent.showInterstitial();
        }
    }

    private final class Listener implements CustomEventInterstitialListener {
        @Override
        public void onAdLoaded() {
            loaded = true;
            adListener.onAdLoaded();
        }

        @Override
        public void onAdFailedToLoad(int errorCode) {
            adListener.onAdFailedToLoad(errorCode);
        }

        @Override
        public void onAdOpened() {
            adListener.onAdOpened();
        }

        @Override
        public void onAdClicked() {
            adListener.onAdClicked();
        }

        @Override
        public void onAdClosed() {
            adListener.onAdClosed();
        }

        @Override
        public void onAdLeftApplication() {
            adListener.onAdLeftApplication();
        }
    }
}
