package com.longtailvideo.jwplayer.b;

/**
 * Told when a cast session may take over the playback.
 */
public interface PlaybackHandler {
    void onCastConnected();
}
