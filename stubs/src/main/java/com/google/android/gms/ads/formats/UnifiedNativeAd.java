/*
 * Stand-in for Google Mobile Ads (com.google.android.gms.ads, with DFP and custom events): an ad view
 * hands its request to the custom event class that a local mediation setting names for its ad unit
 * (stubs/src/main/resources/gma_mediation.json), as mediation would, and shows what that class loads; a unit that no
 * custom event serves is Google's own: the local ad server says whether it has an ad (stubs.ads).
 */
package com.google.android.gms.ads.formats;

import android.net.Uri;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.VideoController;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/** A native ad: its assets as the ad carries them (title, description, category, cta, icon, screenshots). */
public class UnifiedNativeAd extends NativeAd {

    public interface OnUnifiedNativeAdLoadedListener {
        void onUnifiedNativeAdLoaded(UnifiedNativeAd ad);
    }

    private final JSONObject assets;
    private final AdListener adListener;
    private final VideoController videoController = new VideoController();

    /** @param adListener what hears the ad's clicks */
    public UnifiedNativeAd(JSONObject assets, AdListener adListener) {
        this.assets = assets;
        this.adListener = adListener;
    }

    public AdListener getAdListener() {
        return adListener;
    }

    public String getHeadline() {
        return assets.optString("title", null);
    }

    public String getAdvertiser() {
        return assets.optString("category", null);
    }

    public String getBody() {
        return assets.optString("description", null);
    }

    public String getCallToAction() {
        return assets.optString("cta", null);
    }

    public List<NativeAd.Image> getImages() {
        List<NativeAd.Image> images = new ArrayList<>();
        JSONArray urls = assets.optJSONArray("screenshotUrls");
        for (int i = 0; urls != null && i < urls.length(); i++) {
            images.add(new NativeAd.Image(Uri.parse(urls.optString(i))));
        }
        return images;
    }

    public NativeAd.Image getIcon() {
        String icon = assets.optString("iconurl", null);
        return icon == null ? null : new NativeAd.Image(Uri.parse(icon));
    }

    public VideoController getVideoController() {
        return videoController;
    }

    /** The ad holds nothing beyond its assets, so there is nothing to let go of. */
    public void destroy() {
    }
}
