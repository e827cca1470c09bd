package com.soltebex.sdk.perf.listener;

/**
 * An infeed ad's events.
 */
public interface MNGInfeedListener {
    void onInfeedLoaded(MNGAd ad);

    void onInfeedClicked(MNGAd ad);

    void onInfeedError(MNGAd ad, Exception exception);

    void onInfeedFailed(MNGAd ad, Exception exception);
}
