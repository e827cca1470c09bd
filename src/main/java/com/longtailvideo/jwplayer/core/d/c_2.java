package com.longtailvideo.jwplayer.core.d;

/**
 * The player's pauses.
 */
public final class c_2 {
    private c_2() {
    }

    /** Hears a pause (b) and the resume that ends it (c). */
    public interface a_2 {
        void b();

        void c();
    }
}
