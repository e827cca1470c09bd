package com.longtailvideo.jwplayer.media.ads;

/**
 * An ad at an offset of the content: "pre", "post", seconds, "hh:mm:ss" or a percentage such as "50%".
 */
public class AdBreak {
    private final String offset;
    private final Ad ad;

    public AdBreak(String offset, Ad ad) {
        this.offset = offset;
        this.ad = ad;
    }

    public String getOffset() {
        return offset;
    }

    public Ad getAd() {
        return ad;
    }
}
