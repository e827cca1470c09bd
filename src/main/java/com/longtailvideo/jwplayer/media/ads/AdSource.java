package com.longtailvideo.jwplayer.media.ads;

/** The client that plays an ad. */
public enum AdSource {
    IMA, VAST
}
