package com.soltebex.sdk.perf.listener;

/**
 * An ad that loads and is destroyed: banner, infeed, interstitial.
 */
public interface MNGAd {
    void loadAd();

    void destroy();
}
