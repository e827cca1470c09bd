/*
 * Stand-in for the Facebook Audience Network SDK (com.facebook.ads), members the adapters call only: a
 * load asks the local ad server whether the placement has an ad (stubs.ads) and answers the listener;
 * a filled ad is a plain placeholder view, or its native assets.
 */
package com.facebook.ads;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import org.json.JSONObject;

import stubs.ads.AdNetwork;

/** A native ad of a placement: its assets as the ad carries them; a tap on its registered view is a click. */
public abstract class NativeAdBase implements Ad {
    private final String placementId;
    private NativeAdListener listener;
    private JSONObject assets;
    private View registered;

    NativeAdBase(Context context, String placementId) {
        this.placementId = placementId;
    }

    @Override
    public String getPlacementId() {
        return placementId;
    }

    public void setAdListener(NativeAdListener listener) {
        this.listener = listener;
    }

    public void loadAd() {
        AdNetwork.ask("facebook", placementId, body -> {
            if (listener == null) {
                return;
            }
            try {
                if (body == null) {
                    listener.onError(this, AdError.NO_FILL);
                    return;
                }
                assets = new JSONObject(body);
                listener.onAdLoaded(this);
                listener.onMediaDownloaded(this);
            } catch (org.json.JSONException e) {
                listener.onError(this, new AdError(2001, "Internal error"));
            }
        });
    }

    public String getAdvertiserName() {
        return assets != null ? assets.optString("title", null) : null;
    }

    public String getAdSocialContext() {
        return assets != null ? assets.optString("category", null) : null;
    }

    public String getAdBodyText() {
        return assets != null ? assets.optString("description", null) : null;
    }

    public String getAdCallToAction() {
        return assets != null ? assets.optString("cta", null) : null;
    }

    void register(View clickable, ImageView icon) {
        registered = clickable;
        clickable.setOnClickListener(v -> {
            if (listener != null) {
                listener.onAdClicked(this);
            }
        });
        if (listener != null) {
            listener.onLoggingImpression(this);
        }
    }

    public void unregisterView() {
        if (registered != null) {
            registered.setOnClickListener(null);
            registered = null;
        }
    }

    public void destroy() {
        unregisterView();
        listener = null;
    }
}
