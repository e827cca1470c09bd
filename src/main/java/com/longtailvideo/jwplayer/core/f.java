package com.longtailvideo.jwplayer.core;

/**
 * Runs a script in the player page.
 */
public interface f {
    void a(String script);
}
