package com.soltebex.sdk.perf.listener;

/**
 * An interstitial's load, click and error, and when it shows and goes.
 */
public interface MNGInterstitialAdListener extends MNGAdListener {
    void onInterstitialDisplayed(MNGAd ad);

    void onInterstitialDismissed(MNGAd ad);
}
