package com.longtailvideo.jwplayer.core.c;

/**
 * Setup checks of a configuration.
 */
public final class d {
    private d() {
    }

    /** Hears a setup that failed. */
    public interface a_2 {
        void a(c_2 error);
    }
}
