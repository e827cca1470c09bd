package com.longtailvideo.jwplayer.license.a;

/**
 * Features that a licence edition may allow.
 */
public enum d {
    SETUP, CASTING, ADS, RECOMMENDATIONS, DRM
}
