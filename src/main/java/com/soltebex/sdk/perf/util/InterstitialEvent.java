package com.soltebex.sdk.perf.util;

/**
 * What the interstitial activity tells its loader.
 */
public enum InterstitialEvent {
    ClOSED, CLICKED
}
