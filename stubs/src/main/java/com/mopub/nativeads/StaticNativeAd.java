/*
 * Stand-in for the MoPub SDK (com.mopub), members the code calls only: a load asks the local ad server
 * whether the ad unit has an ad (stubs.ads) and answers the listener; a filled ad is a plain
 * placeholder view, or its native assets.
 */
package com.mopub.nativeads;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import org.json.JSONArray;
import org.json.JSONObject;

/** A native ad with its assets as the ad carries them; prepared views are seen, a handled tap opens its link. */
public class StaticNativeAd extends BaseNativeAd {
    private final JSONObject assets;
    private NativeAd.MoPubNativeEventListener listener;

    StaticNativeAd(JSONObject assets) {
        this.assets = assets;
    }

    void setListener(NativeAd.MoPubNativeEventListener listener) {
        this.listener = listener;
    }

    public void prepare(View view) {
        if (listener != null) {
            listener.onImpression(view);
        }
    }

    public void clear(View view) {
    }

    public void handleClick(View view) {
        if (listener != null) {
            listener.onClick(view);
        }
        try {
            view.getContext().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(getClickDestinationUrl()))
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        } catch (ActivityNotFoundException e) {
            // nothing opens the link
        }
    }

    public void destroy() {
        listener = null;
    }

    public String getClickDestinationUrl() {
        return assets.optString("clickurl", null);
    }

    public String getPrivacyInformationIconImageUrl() {
        return assets.optString("adchoiceimageurl", null);
    }

    public String getPrivacyInformationIconClickThroughUrl() {
        return assets.optString("adchoiceurl", null);
    }

    public String getMainImageUrl() {
        JSONArray screenshots = assets.optJSONArray("screenshotUrls");
        return screenshots != null && screenshots.length() > 0 ? screenshots.optString(0) : null;
    }

    public String getIconImageUrl() {
        return assets.optString("iconurl", null);
    }

    public String getTitle() {
        return assets.optString("title", null);
    }

    public String getCallToAction() {
        return assets.optString("cta", null);
    }

    public String getText() {
        return assets.optString("description", null);
    }

    public Double getStarRating() {
        return assets.has("averageUserRating") ? assets.optDouble("averageUserRating") : null;
    }
}
