package com.soltebex.listener;

import com.amazon.device.ads.AdError;
import com.amazon.device.ads.DTBAdResponse;
import com.soltebex.util.BidTracker;

/**
 * Reports the outcome of an Amazon bid for an ad slot. The BidTracker is passed to both the
 * success and failure callbacks.
 */
public interface BluestackAmazonListener {

    /**
     * called when amazon on success
     * @param dtbAdResponse:DTBAdResponse
     * @param adSlot:slot ad
     * @param tracker:BidTracker
     */
    void loadAmazon(DTBAdResponse dtbAdResponse, String adSlot, BidTracker tracker);

    /**
     * called when amazon failed
     * @param adError:AdError
     * @param adSlot:slot ad
     * @param tracker:BidTracker
     */
    void failAmazon(AdError adError, String adSlot, BidTracker tracker);
}
