/*
 * Stand-in for the Flurry SDK (com.flurry.android), members the adapters call only: a fetch asks the
 * local ad server whether the ad space has an ad (stubs.ads) and answers the listener; a filled ad is a
 * plain placeholder view, or its native assets.
 */
package com.flurry.android.ads;

import android.content.Context;
import android.view.View;

import org.json.JSONArray;
import org.json.JSONObject;

import stubs.ads.AdNetwork;

/** A native ad of an ad space; its assets come from the ad the server names. */
public class FlurryAdNative {
    private final String adSpace;
    private FlurryAdNativeListener listener;
    private JSONObject ad;

    public FlurryAdNative(Context context, String adSpace) {
        this.adSpace = adSpace;
    }

    public void setListener(FlurryAdNativeListener listener) {
        this.listener = listener;
    }

    public void setTargeting(FlurryAdTargeting targeting) {
    }

    public void fetchAd() {
        AdNetwork.ask("flurry", adSpace, body -> {
            if (listener == null) {
                return;
            }
            try {
                ad = body == null ? null : new JSONObject(body);
            } catch (org.json.JSONException e) {
                ad = null;
            }
            if (ad != null) {
                listener.onFetched(this);
            } else {
                listener.onError(this, FlurryAdErrorType.FETCH, 20);
            }
        });
    }

    /** The asset of that name, or null when the ad has none. */
    public FlurryAdNativeAsset getAsset(String name) {
        if (ad == null) {
            return null;
        }
        String value;
        switch (name) {
            case "headline":
                value = ad.optString("title", null);
                break;
            case "summary":
                value = ad.optString("description", null);
                break;
            case "appCategory":
                value = ad.optString("category", null);
                break;
            case "callToAction":
                value = ad.optString("cta", null);
                break;
            case "secImage":
                value = ad.optString("iconurl", null);
                break;
            case "secHqImage":
                JSONArray images = ad.optJSONArray("screenshotUrls");
                value = images != null ? images.optString(0, null) : null;
                break;
            default:
                value = ad.optString(name, null);
        }
        return value != null ? new FlurryAdNativeAsset(value) : null;
    }

    public boolean isVideoAd() {
        return ad != null && ad.has("videoUrl");
    }

    /** Taps on the view are the ad's clicks; showing it logs the impression. */
    public void setTrackingView(View view) {
        view.setOnClickListener(v -> {
            if (listener != null) {
                listener.onClicked(this);
            }
        });
        if (listener != null) {
            listener.onImpressionLogged(this);
        }
    }

    public void destroy() {
        listener = null;
        ad = null;
    }
}
