package com.longtailvideo.jwplayer.media.ads;

import java.util.Arrays;
import java.util.List;

/** The ad of a break: its client and its tags, tried in order. */
public class Ad {
    private final AdSource source;
    private final List<String> tags;

    public Ad(AdSource source, String... tags) {
        this.source = source;
        this.tags = Arrays.asList(tags);
    }

    public AdSource getSource() {
        return source;
    }

    public List<String> getTag() {
        return tags;
    }
}
