package com.longtailvideo.jwplayer.b;

/**
 * Names of the timers that are only measured, never sent: the raw time to first frame and the ad
 * time excluded from it ("ss" is sent in their place).
 */
public final class b_2 {
    public static String[] a = {"raw-ttff", "ima-ttff-exclusion"};

    private b_2() {
    }
}
