/*
 * Stand-in for the Interactive Media Ads SDK v3 (com.google.ads.interactivemedia.v3; not served): an
 * ads request fetches its VAST tag over HTTP and plays the linear ad it finds as one pre-roll through
 * the host's VideoAdPlayer, reporting the IMA events and firing the ad's impression URLs.
 */
package com.google.ads.interactivemedia.v3.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class AdsLoader {

    public interface AdsLoadedListener {
        void onAdsManagerLoaded(AdsManagerLoadedEvent event);
    }

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<AdErrorEvent.AdErrorListener> errorListeners = new CopyOnWriteArrayList<>();
    private final List<AdsLoadedListener> loadedListeners = new CopyOnWriteArrayList<>();

    AdsLoader(Context context) {
    }

    public void addAdErrorListener(AdErrorEvent.AdErrorListener listener) {
        errorListeners.add(listener);
    }

    public void addAdsLoadedListener(AdsLoadedListener listener) {
        loadedListeners.add(listener);
    }

    /** Fetches the tag; its first inline linear ad becomes the ads manager's pre-roll. */
    public void requestAds(final AdsRequest request) {
        new Thread(() -> {
            try {
                final AdsManager manager = new AdsManager(request.getAdDisplayContainer().getPlayer(), parse(fetch(request.getAdTagUrl())));
                handler.post(() -> {
                    for (AdsLoadedListener listener : loadedListeners) {
                        listener.onAdsManagerLoaded(new AdsManagerLoadedEvent(manager));
                    }
                });
            } catch (final AdError error) {
                handler.post(() -> {
                    for (AdErrorEvent.AdErrorListener listener : errorListeners) {
                        listener.onAdError(new AdErrorEvent(error));
                    }
                });
            }
        }, "IMA request").start();
    }

    /** Content has ended: only post-rolls would play now, and this stand-in plays none. */
    public void contentComplete() {
    }

    private static InputStream fetch(String url) throws AdError {
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            if (connection.getResponseCode() >= 400) {
                throw new AdError(AdError.AdErrorCode.FAILED_TO_REQUEST_ADS, "Ad tag answered " + connection.getResponseCode());
            }
            return connection.getInputStream();
        } catch (IOException e) {
            throw new AdError(AdError.AdErrorCode.ADS_REQUEST_NETWORK_ERROR, "Ad tag not reached: " + e.getMessage());
        }
    }

    private static AdsManager.LinearAd parse(InputStream in) throws AdError {
        try (InputStream vast = in) {
            Document document = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(vast);
            NodeList inlines = document.getElementsByTagName("InLine");
            if (inlines.getLength() == 0) {
                throw new AdError(AdError.AdErrorCode.UNKNOWN_AD_RESPONSE, "No inline ad in the VAST response");
            }
            Element inline = (Element) inlines.item(0);
            String mediaUrl = null;
            String mediaType = null;
            NodeList files = inline.getElementsByTagName("MediaFile");
            for (int i = 0; i < files.getLength() && mediaUrl == null; i++) {
                Element file = (Element) files.item(i);
                mediaUrl = file.getTextContent().trim();
                mediaType = file.getAttribute("type");
            }
            if (mediaUrl == null || mediaUrl.isEmpty()) {
                throw new AdError(AdError.AdErrorCode.UNKNOWN_AD_RESPONSE, "No media file in the VAST response");
            }
            List<String> impressions = new ArrayList<>();
            NodeList impressionNodes = inline.getElementsByTagName("Impression");
            for (int i = 0; i < impressionNodes.getLength(); i++) {
                impressions.add(impressionNodes.item(i).getTextContent().trim());
            }
            NodeList titles = inline.getElementsByTagName("AdTitle");
            String title = titles.getLength() > 0 ? titles.item(0).getTextContent().trim() : "";
            return new AdsManager.LinearAd(title, mediaUrl, mediaType.isEmpty() ? "video/mp4" : mediaType, impressions);
        } catch (AdError e) {
            throw e;
        } catch (Exception e) {
            throw new AdError(AdError.AdErrorCode.UNKNOWN_AD_RESPONSE, "Unreadable VAST response: " + e.getMessage());
        }
    }
}
