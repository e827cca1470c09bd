/*
 * Stand-in for the Smart AdServer SDK (com.smartadserver.android), members the adapters and the bidder
 * call only: a load asks the local ad server whether the placement's format has an ad, a bid asks its
 * bid (stubs.ads), and the listener hears the answer; a filled ad is a plain placeholder view, or its
 * native assets.
 */
package com.smartadserver.android.library.model;

import android.view.View;

import org.json.JSONArray;
import org.json.JSONObject;

/** A native ad: its assets as the ad carries them; a tap on its registered view is its click. */
public class SASNativeAdElement {
    public interface ClickHandler {
        boolean handleClick(String url, SASNativeAdElement element);
    }

    /** An image of the ad. */
    public static class ImageElement {
        private final String url;

        ImageElement(String url) {
            this.url = url;
        }

        public String getUrl() {
            return url;
        }
    }

    private final JSONObject ad;
    private ClickHandler clickHandler;

    SASNativeAdElement(JSONObject ad) {
        this.ad = ad;
    }

    public String getTitle() {
        return ad.optString("title", null);
    }

    public String getSubtitle() {
        return ad.optString("category", null);
    }

    public String getBody() {
        return ad.optString("description", null);
    }

    public String getCalltoAction() {
        return ad.optString("cta", null);
    }

    public float getRating() {
        return (float) ad.optDouble("averageUserRating", 0);
    }

    public ImageElement getIcon() {
        return ad.has("iconurl") ? new ImageElement(ad.optString("iconurl")) : null;
    }

    public ImageElement getCoverImage() {
        JSONArray images = ad.optJSONArray("screenshotUrls");
        return images != null && images.length() > 0 ? new ImageElement(images.optString(0)) : null;
    }

    /** The ad's video, when it has one. */
    public String getMediaElement() {
        return ad.optString("videoUrl", null);
    }

    public void setClickHandler(ClickHandler clickHandler) {
        this.clickHandler = clickHandler;
    }

    public void registerView(View view) {
        view.setOnClickListener(v -> {
            if (clickHandler != null) {
                clickHandler.handleClick(ad.optString("clickurl"), this);
            }
        });
    }
}
