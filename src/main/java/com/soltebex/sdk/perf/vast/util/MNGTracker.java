package com.soltebex.sdk.perf.vast.util;

import java.io.Serializable;

/**
 * A tracking URL that fires once, unless it is repeatable (progress trackers).
 */
public class MNGTracker implements Serializable {

    private String url;
    private boolean tracked;
    private final boolean repeatable;

    public MNGTracker(String url, boolean repeatable) {
        this.url = url;
        this.repeatable = repeatable;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public boolean isTracked() {
        return tracked;
    }

    public void setTracked() {
        tracked = true;
    }

    public boolean isRepeatable() {
        return repeatable;
    }
}
