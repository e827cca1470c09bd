package com.longtailvideo.jwplayer.core;

/**
 * Ad breaks of the player.
 */
public final class h {
    private h() {
    }

    /** Hears an ad break start (f) and end (g). */
    public interface a_2 {
        void f();

        void g();
    }
}
