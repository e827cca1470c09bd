/*
 * Stand-in for the Interactive Media Ads SDK v3 (com.google.ads.interactivemedia.v3; not served): an
 * ads request fetches its VAST tag over HTTP and plays the linear ad it finds as one pre-roll through
 * the host's VideoAdPlayer, reporting the IMA events and firing the ad's impression URLs.
 */
package com.google.ads.interactivemedia.v3.api;

import com.google.ads.interactivemedia.v3.api.player.VideoAdPlayer;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class AdsManager implements VideoAdPlayer.VideoAdPlayerCallback {

    /** The one linear ad of the response, shown first in a pod of one. */
    static final class LinearAd implements Ad, AdPodInfo {
        private final String title;
        final String mediaUrl;
        private final String contentType;
        final List<String> impressions;

        LinearAd(String title, String mediaUrl, String contentType, List<String> impressions) {
            this.title = title;
            this.mediaUrl = mediaUrl;
            this.contentType = contentType;
            this.impressions = impressions;
        }

        @Override
        public String getContentType() {
            return contentType;
        }

        @Override
        public boolean isLinear() {
            return true;
        }

        @Override
        public String getTitle() {
            return title;
        }

        @Override
        public AdPodInfo getAdPodInfo() {
            return this;
        }

        @Override
        public int getPodIndex() {
            return 0;
        }

        @Override
        public int getAdPosition() {
            return 1;
        }

        @Override
        public int getTotalAds() {
            return 1;
        }
    }

    private final VideoAdPlayer player;
    private final LinearAd ad;
    private final List<AdEvent.AdEventListener> eventListeners = new CopyOnWriteArrayList<>();
    private final List<AdErrorEvent.AdErrorListener> errorListeners = new CopyOnWriteArrayList<>();
    private boolean started;

    AdsManager(VideoAdPlayer player, LinearAd ad) {
        this.player = player;
        this.ad = ad;
    }

    public void addAdEventListener(AdEvent.AdEventListener listener) {
        eventListeners.add(listener);
    }

    public void addAdErrorListener(AdErrorEvent.AdErrorListener listener) {
        errorListeners.add(listener);
    }

    /** The pod's start times in seconds: 0 for the pre-roll. */
    public List<Float> getAdCuePoints() {
        return new ArrayList<>(Collections.singletonList(0f));
    }

    public void init() {
        player.addCallback(this);
        player.loadAd(ad.mediaUrl);
        fire(AdEvent.AdEventType.LOADED);
    }

    public void start() {
        fire(AdEvent.AdEventType.CONTENT_PAUSE_REQUESTED);
        player.playAd();
    }

    public void pause() {
        player.pauseAd();
    }

    public void resume() {
        player.resumeAd();
    }

    public void destroy() {
        player.removeCallback(this);
    }

    @Override
    public void onPlay() {
        if (started) {
            return;
        }
        started = true;
        for (final String impression : ad.impressions) {
            new Thread(() -> {
                try {
                    ((HttpURLConnection) new URL(impression).openConnection()).getResponseCode();
                } catch (Exception ignored) {
                }
            }, "IMA impression").start();
        }
        fire(AdEvent.AdEventType.STARTED);
    }

    @Override
    public void onPause() {
        fire(AdEvent.AdEventType.PAUSED);
    }

    @Override
    public void onResume() {
        fire(AdEvent.AdEventType.RESUMED);
    }

    @Override
    public void onEnded() {
        fire(AdEvent.AdEventType.COMPLETED);
        finish();
    }

    @Override
    public void onError() {
        AdErrorEvent event = new AdErrorEvent(new AdError(AdError.AdErrorCode.VAST_MEDIA_LOAD_TIMEOUT, "The ad's media could not be played"));
        for (AdErrorEvent.AdErrorListener listener : errorListeners) {
            listener.onAdError(event);
        }
        finish();
    }

    private void finish() {
        player.removeCallback(this);
        player.stopAd();
        fire(AdEvent.AdEventType.CONTENT_RESUME_REQUESTED);
        fire(AdEvent.AdEventType.ALL_ADS_COMPLETED);
    }

    private void fire(AdEvent.AdEventType type) {
        AdEvent event = new AdEvent(type, ad, null);
        for (AdEvent.AdEventListener listener : eventListeners) {
            listener.onAdEvent(event);
        }
    }
}
