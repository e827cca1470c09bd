package com.longtailvideo.jwplayer.media.ads;

/** The advertising of a player: which client plays it. */
public abstract class AdvertisingBase {
    private final AdSource client;

    protected AdvertisingBase(AdSource client) {
        this.client = client;
    }

    public AdSource getClient() {
        return client;
    }
}
