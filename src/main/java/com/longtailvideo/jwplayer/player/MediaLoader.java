package com.longtailvideo.jwplayer.player;

import android.net.Uri;

import com.google.android.exoplayer.ExoPlayer;
import com.google.android.exoplayer.extractor.ExtractorSampleSource;
import com.longtailvideo.jwplayer.configuration.PlayerConfig;

import java.util.Map;

/**
 * Opens one playback at a time: a content load hands its player to the listener, an ad's does not.
 */
public class MediaLoader {

    public interface MediaLoaderListener {
        void attachPlayer(ExoPlayerAdapter player);
    }

    public MediaLoaderListener listener;
    private final String userAgent;
    private ExoPlayerAdapter current;

    public MediaLoader(String userAgent) {
        this.userAgent = userAgent;
    }

    /** Nothing of the configuration changes how a file is opened. */
    public void setConfig(PlayerConfig config) {
    }

    /**
     * Opens the URL in a new player that starts once ready when autoStart. contentType and params
     * don't change how a file is read here; durationMs is the item's own duration, if it gives one.
     */
    public ExoPlayerAdapter load(String url, boolean autoStart, int contentType, Map<String, String> params,
                                 long durationMs, boolean content) {
        release(false);
        ExoPlayer player = ExoPlayer.Factory.newInstance(ExoPlayerAdapter.RENDERERS);
        ExoPlayerAdapter adapter = new ExoPlayerAdapter(player, url);
        current = adapter;
        if (content && listener != null) {
            listener.attachPlayer(adapter);
        }
        player.setPlayWhenReady(autoStart);
        player.prepare(new ExtractorSampleSource(Uri.parse(url), userAgent));
        return adapter;
    }

    public ExoPlayerAdapter getPlayer() {
        return current;
    }

    /** Ends the current playback; destroyVideoView also gives up its surface, which this player has none of. */
    public void release(boolean destroyVideoView) {
        if (current != null) {
            current.release();
            current = null;
        }
    }
}
