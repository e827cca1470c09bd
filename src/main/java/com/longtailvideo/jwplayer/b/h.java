package com.longtailvideo.jwplayer.b;

/**
 * Hears that the player's setup completed.
 */
public interface h {
    void a();
}
