package com.longtailvideo.jwplayer.media.ads;

/** Where an ad break stands in the content. */
public enum AdPosition {
    UNKNOWN, API, PRE, MID, POST
}
