package com.soltebex.sdk.perf.util;

/**
 * Where a rich media ad shows: inside the page or full screen.
 */
public enum AdPlacement {
    INLINE, INTERSTITIAL
}
