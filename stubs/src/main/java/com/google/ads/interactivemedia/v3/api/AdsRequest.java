/*
 * Stand-in for the Interactive Media Ads SDK v3 (com.google.ads.interactivemedia.v3; not served): an
 * ads request fetches its VAST tag over HTTP and plays the linear ad it finds as one pre-roll through
 * the host's VideoAdPlayer, reporting the IMA events and firing the ad's impression URLs.
 */
package com.google.ads.interactivemedia.v3.api;

import com.google.ads.interactivemedia.v3.api.player.ContentProgressProvider;

public class AdsRequest {
    private String adTagUrl;
    private AdDisplayContainer displayContainer;
    private ContentProgressProvider progressProvider;

    AdsRequest() {
    }

    public void setAdTagUrl(String adTagUrl) {
        this.adTagUrl = adTagUrl;
    }

    public String getAdTagUrl() {
        return adTagUrl;
    }

    public void setAdDisplayContainer(AdDisplayContainer displayContainer) {
        this.displayContainer = displayContainer;
    }

    public AdDisplayContainer getAdDisplayContainer() {
        return displayContainer;
    }

    public void setContentProgressProvider(ContentProgressProvider progressProvider) {
        this.progressProvider = progressProvider;
    }

    public ContentProgressProvider getContentProgressProvider() {
        return progressProvider;
    }
}
