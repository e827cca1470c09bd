/*
 * Stand-in for the Smart AdServer SDK (com.smartadserver.android), members the adapters and the bidder
 * call only: a load asks the local ad server whether the placement's format has an ad, a bid asks its
 * bid (stubs.ads), and the listener hears the answer; a filled ad is a plain placeholder view, or its
 * native assets.
 */
package com.smartadserver.android.library.model;

import android.content.Context;

import org.json.JSONObject;

import stubs.ads.AdNetwork;

/** Loads the native ads of a placement. */
public class SASNativeAdManager {
    public interface NativeAdListener {
        void onNativeAdLoaded(SASNativeAdElement element);

        void onNativeAdFailedToLoad(Exception e);
    }

    private final SASAdPlacement placement;
    private NativeAdListener listener;

    public SASNativeAdManager(Context context, SASAdPlacement placement) {
        this.placement = placement;
    }

    public void setNativeAdListener(NativeAdListener listener) {
        this.listener = listener;
    }

    public void loadNativeAd() {
        AdNetwork.ask("smart", placement.getUnit(), body -> {
            if (listener == null) {
                return;
            }
            try {
                if (body == null) {
                    listener.onNativeAdFailedToLoad(new Exception("No ad"));
                } else {
                    listener.onNativeAdLoaded(new SASNativeAdElement(new JSONObject(body)));
                }
            } catch (org.json.JSONException e) {
                listener.onNativeAdFailedToLoad(e);
            }
        });
    }

    public void onDestroy() {
        listener = null;
    }
}
