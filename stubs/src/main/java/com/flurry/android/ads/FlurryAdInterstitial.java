/*
 * Stand-in for the Flurry SDK (com.flurry.android), members the adapters call only: a fetch asks the
 * local ad server whether the ad space has an ad (stubs.ads) and answers the listener; a filled ad is a
 * plain placeholder view, or its native assets.
 */
package com.flurry.android.ads;

import android.content.Context;

import stubs.ads.AdNetwork;

/** A full-screen ad of an ad space. */
public class FlurryAdInterstitial {
    private final Context context;
    private final String adSpace;
    private FlurryAdInterstitialListener listener;
    private boolean ready;

    public FlurryAdInterstitial(Context context, String adSpace) {
        this.context = context;
        this.adSpace = adSpace;
    }

    public void setListener(FlurryAdInterstitialListener listener) {
        this.listener = listener;
    }

    public void setTargeting(FlurryAdTargeting targeting) {
    }

    public void fetchAd() {
        AdNetwork.ask("flurry", adSpace, body -> {
            if (listener == null) {
                return;
            }
            ready = body != null;
            if (ready) {
                listener.onFetched(this);
            } else {
                listener.onError(this, FlurryAdErrorType.FETCH, 20);
            }
        });
    }

    public boolean isReady() {
        return ready;
    }

    public void displayAd() {
        if (!ready) {
            return;
        }
        ready = false;
        AdNetwork.fullScreen(context, "Flurry", v -> listener.onClicked(this), () -> {
            listener.onVideoCompleted(this);
            listener.onClose(this);
        });
        listener.onRendered(this);
        listener.onDisplay(this);
    }

    public void destroy() {
        listener = null;
        ready = false;
    }
}
