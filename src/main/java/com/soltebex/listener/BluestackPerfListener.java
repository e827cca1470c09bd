package com.soltebex.listener;

import com.soltebex.sdk.perf.request.MNGRequestAdResponse;

/**
 * One callback per ad format, each receiving the parsed MNGRequestAdResponse.
 */
public interface BluestackPerfListener {

    /**
     * When banner ad response
     * @param adResponse: MNGRequestAdResponse
     */
    void bannerAdResponse(MNGRequestAdResponse adResponse);

    /**
     * When interstitial response
     * @param adResponse: MNGRequestAdResponse
     */
    void interstitialAdResponse(MNGRequestAdResponse adResponse);

    /**
     * When infeed response
     * @param adResponse: MNGRequestAdResponse
     */
    void infeedAdResponse(MNGRequestAdResponse adResponse);
}
