package com.longtailvideo.jwplayer.player;

import com.longtailvideo.jwplayer.media.source.MediaUrlType;

import java.util.Map;

/**
 * Shares the one playback between the ads and the content: an ad opens its own playback, and the
 * content is loaded again afterwards at the position it had.
 */
public class AdManager {
    private final MediaLoader loader;

    public AdManager(MediaLoader loader) {
        this.loader = loader;
    }

    public AdPlayback createPlayback(String url, long positionMs) {
        ExoPlayerAdapter playback = loader.load(url, false, MediaUrlType.inferContentType(url), null, -1, false);
        if (positionMs > 0) {
            playback.seekTo(positionMs);
        }
        return playback;
    }

    public AdPlayback getPlayback() {
        return loader.getPlayer();
    }

    public String getCurrentUrl() {
        ExoPlayerAdapter playback = loader.getPlayer();
        return playback == null ? null : playback.url;
    }

    public void release(boolean destroyVideoView) {
        loader.release(destroyVideoView);
    }

    /** Loads the content again and plays it from the position. */
    public void load(String url, int contentType, Map<String, String> params, long positionMs) {
        ExoPlayerAdapter playback = loader.load(url, true, contentType, params, -1, true);
        if (positionMs > 0) {
            playback.seekTo(positionMs);
        }
    }
}
