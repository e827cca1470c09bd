package com.soltebex.sdk.perf.listener;

/**
 * Callbacks that each receive the MNGAd they concern, so one listener can tell several containers
 * apart.
 */
public interface MNGAdListener {

    /**
     * Notifies that the ad is received.
     *
     * @param ad container from which the ad is loading.
     */
    void onAdLoaded(MNGAd ad);

    /**
     * Notifies that the ad is clicked.
     *
     * @param ad container from which the ad is loading.
     */
    void onAdClicked(MNGAd ad);

    /**
     * Notifies that an error occurred whilst retrieving an ad.
     *
     * @param ad        container from which the ad is loading.
     * @param exception the error that occurred.
     */
    void onError(MNGAd ad, Exception exception);
}
