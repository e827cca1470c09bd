package com.longtailvideo.jwplayer.core.playback;

import com.longtailvideo.jwplayer.configuration.PlayerConfig;
import com.longtailvideo.jwplayer.core.JsEvaluator;
import com.longtailvideo.jwplayer.media.playlists.MediaSource;
import com.longtailvideo.jwplayer.media.source.MediaUrlType;

import java.util.HashMap;
import java.util.Map;

/**
 * A provider of playback that the player page drives through the JavascriptBridge: it keeps the item
 * the page loaded and its provider id. Subclasses play it; this base plays nothing.
 */
public class BasePlaybackController {
    public PlayerConfig config;
    public JsEvaluator evaluator;
    private String providerId;
    private String sourceUrl;
    private final Map<String, String> sourceParams = new HashMap<>();
    private int playlistIndex;

    public BasePlaybackController(PlayerConfig config) {
        this.config = config;
    }

    public void setConfig(PlayerConfig config) {
        this.config = config;
    }

    public void load(String mediaId, String providerName, String url, String type, float duration) {
        this.sourceUrl = url;
    }

    public void resume() {
    }

    /** Pauses: the player hears it as from the page, whoever asked (the page, the API, the ads). */
    public void pause() {
        if (evaluator != null) {
            evaluator.evaluate("triggerEvent('stateChange', '" + providerId + "', 'states.PAUSED');");
        }
    }

    public void stop() {
    }

    public void seek(float position) {
    }

    public boolean setFullscreen(boolean fullscreen) {
        return false;
    }

    public void setQualityLevel(int level) {
    }

    public void setAudioTrack(int index) {
    }

    public void setSubtitlesTrack(int index) {
    }

    public void setAudioDisabled(boolean disabled) {
    }

    public boolean supportsSource(MediaSource source) {
        return false;
    }

    /** Whether a source of this type ("mp4", "hls"...) can play here. */
    public boolean supports(String type) {
        return supportsSource(new MediaSource(null, type));
    }

    public long getCurrentPosition() {
        return 0;
    }

    public long getDuration() {
        return 0;
    }

    public void seekTo(long positionMs) {
    }

    public int getContentType() {
        return MediaUrlType.inferContentType(sourceUrl);
    }

    public void cancelTimers() {
    }

    public void onPlaybackComplete() {
    }

    public void onError2(Exception error) {
    }

    public String getSourceUrl() {
        return sourceUrl;
    }

    public Map<String, String> getSourceParams() {
        return sourceParams;
    }

    public String getProviderId() {
        return providerId;
    }

    public void setProviderId(String providerId) {
        this.providerId = providerId;
    }

    public String getAudioTracks() {
        return "[]";
    }

    public int getCurrentAudioTrack() {
        return 0;
    }

    // The content item as the ads see it: what loaded last, where it is.

    public String getContentUrl() {
        return getSourceUrl();
    }

    public Map<String, String> getContentParams() {
        return getSourceParams();
    }

    public long getPosition() {
        return getCurrentPosition();
    }

    public void pauseContent() {
        pause();
    }

    public void complete() {
        onPlaybackComplete();
    }

    public void onAdsStart() {
        cancelTimers();
    }

    /** The file loaded last. */
    public String getCurrentFile() {
        return sourceUrl;
    }

    public int getPlaylistIndex() {
        return playlistIndex;
    }

    public void setPlaylistIndex(int index) {
        playlistIndex = index;
    }

    /** Shows the text track of that id; this base has none. */
    public void setActiveTrack(int index) {
    }

    public void resumeFrom(long positionMs) {
        seekTo(positionMs);
        resume();
    }
}
