/*
 * Stand-in for the AppLovin SDK (com.applovin), members the adapters call only: a load asks the local ad
 * server whether the zone has an ad (stubs.ads) and answers the listener; a filled ad is a plain
 * placeholder view, or its native assets.
 */
package com.applovin.nativeAds;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import org.json.JSONArray;
import org.json.JSONObject;

import stubs.ads.AdNetwork;

/** A native ad: its assets as the ad carries them. */
public class AppLovinNativeAd {
    private final JSONObject ad;

    public AppLovinNativeAd(JSONObject ad) {
        this.ad = ad;
    }

    public String getTitle() {
        return ad.optString("title", null);
    }

    public String getDescriptionText() {
        return ad.optString("description", null);
    }

    public String getCtaText() {
        return ad.optString("cta", null);
    }

    public float getStarRating() {
        return (float) ad.optDouble("averageUserRating", 0);
    }

    public String getImageUrl() {
        JSONArray images = ad.optJSONArray("screenshotUrls");
        return images != null ? images.optString(0, null) : null;
    }

    public String getVideoUrl() {
        return ad.optString("videoUrl", null);
    }

    /** Opens the ad's click URL. */
    public void launchClickTarget(Context context) {
        String click = ad.optString("clickurl", null);
        if (click != null) {
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(click)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        }
    }

    /** Reports the impression to the ad's trackers. */
    public void trackImpression() {
        JSONArray trackers = ad.optJSONArray("impurl");
        for (int i = 0; trackers != null && i < trackers.length(); i++) {
            AdNetwork.hit(trackers.optString(i));
        }
    }
}
