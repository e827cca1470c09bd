package com.longtailvideo.jwplayer.media.ads;

/** Advertising given as one VMAP tag that holds the schedule. */
public class VMAPAdvertising extends AdvertisingBase {
    private final String tag;

    public VMAPAdvertising(AdSource client, String tag) {
        super(client);
        this.tag = tag;
    }

    public String getTag() {
        return tag;
    }
}
