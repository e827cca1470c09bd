package com.longtailvideo.jwplayer.core.b;

/**
 * Loading of a playlist item.
 */
public final class c_2 {
    private c_2() {
    }

    /** Hears an item start loading (d) and show its first frame (e). */
    public interface a_2 {
        void d();

        void e();
    }
}
