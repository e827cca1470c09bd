/*
 * Stand-in for the Criteo publisher SDK (com.criteo.publisher), members the bidder calls only: bids are
 * kept per ad unit, fetched from the local ad server (stubs.ads) and used once; a bid's token loads
 * its ad, a plain placeholder view.
 */
package com.criteo.publisher;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.criteo.publisher.model.InterstitialAdUnit;

import stubs.ads.AdNetwork;

/** A full-screen ad of a unit, loaded from a won bid's token. */
public class CriteoInterstitial {
    private final Context context;
    private final InterstitialAdUnit adUnit;
    private CriteoInterstitialAdListener listener;
    private boolean loaded;

    public CriteoInterstitial(Context context, InterstitialAdUnit adUnit) {
        this.context = context;
        this.adUnit = adUnit;
    }

    public void setCriteoInterstitialAdListener(CriteoInterstitialAdListener listener) {
        this.listener = listener;
    }

    public void loadAd(BidToken token) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (listener == null) {
                return;
            }
            if (token == null || token.used || adUnit == null || !token.adUnitId.equals(adUnit.getAdUnitId())) {
                listener.onAdFailedToReceive(CriteoBannerView.ERROR_CODE_NO_FILL);
                return;
            }
            token.used = true;
            loaded = true;
            listener.onAdReceived();
        });
    }

    public boolean isAdLoaded() {
        return loaded;
    }

    public void show() {
        if (!loaded) {
            return;
        }
        loaded = false;
        AdNetwork.fullScreen(context, "Criteo", v -> listener.onAdClicked(), listener::onAdClosed);
        listener.onAdOpened();
    }
}
