package com.longtailvideo.jwplayer.core.c;

/**
 * A setup error: a is its kind, 1 to 5 (no playlist, no file, no player page, licence refused,
 * unsupported source).
 */
public final class c_2 {
    public final int a;

    public c_2(int kind) {
        this.a = kind;
    }
}
