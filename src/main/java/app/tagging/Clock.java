package app.tagging;

import java.util.concurrent.TimeUnit;

public class Clock {

    /**
     * Built on System.nanoTime, so only differences between calls mean anything; wall-clock
     * changes do not affect it.
     */
    public long nowSeconds() {
        return TimeUnit.NANOSECONDS.toSeconds(System.nanoTime());
    }

}
