package com.longtailvideo.jwplayer.b;

import android.os.SystemClock;

/**
 * A timer event: started when made; a is the time it measured ("t" when sent), b the time spent
 * paused meanwhile, which is not counted.
 */
public class e extends f {
    private final long start = SystemClock.elapsedRealtime();
    public long a;
    public long b;

    public e(String name) {
        super(name);
    }

    /** Stops the timer at now: the time since the start, less the pauses. */
    public final void a(long now) {
        b(now - start - b);
    }

    /** Sets the measured time. */
    public final void b(long time) {
        a = time;
        a("t", (int) time);
    }
}
