package com.longtailvideo.jwplayer.d;

/**
 * Hears the player's playback errors.
 */
public interface f {
    void a(Exception e);
}
