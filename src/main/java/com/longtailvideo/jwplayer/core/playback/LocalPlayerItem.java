package com.longtailvideo.jwplayer.core.playback;

import java.util.Map;

/**
 * The content item that plays on this device, as the ads see it.
 */
public interface LocalPlayerItem {
    String getContentUrl();

    Map<String, String> getContentParams();

    long getPosition();

    long getDuration();

    int getContentType();

    void pauseContent();

    void pause();

    void complete();

    void onAdsStart();

    void resumeFrom(long positionMs);
}
