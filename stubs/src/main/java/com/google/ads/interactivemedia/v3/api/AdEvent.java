/*
 * Stand-in for the Interactive Media Ads SDK v3 (com.google.ads.interactivemedia.v3; not served): an
 * ads request fetches its VAST tag over HTTP and plays the linear ad it finds as one pre-roll through
 * the host's VideoAdPlayer, reporting the IMA events and firing the ad's impression URLs.
 */
package com.google.ads.interactivemedia.v3.api;

import java.util.Map;

public class AdEvent {

    public enum AdEventType {
        LOADED, CONTENT_PAUSE_REQUESTED, STARTED, PAUSED, RESUMED, CLICKED, SKIPPED, COMPLETED,
        CONTENT_RESUME_REQUESTED, ALL_ADS_COMPLETED, LOG
    }

    public interface AdEventListener {
        void onAdEvent(AdEvent event);
    }

    private final AdEventType type;
    private final Ad ad;
    private final Map<String, String> adData;

    AdEvent(AdEventType type, Ad ad, Map<String, String> adData) {
        this.type = type;
        this.ad = ad;
        this.adData = adData;
    }

    public AdEventType getType() {
        return type;
    }

    public Ad getAd() {
        return ad;
    }

    public Map<String, String> getAdData() {
        return adData;
    }
}
