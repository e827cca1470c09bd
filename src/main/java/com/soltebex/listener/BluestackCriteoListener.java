package com.soltebex.listener;

import com.criteo.publisher.BidToken;
import com.soltebex.util.BidTracker;

/**
 * Criteo bid callbacks. Success carries the cpm, bid token and HTML ad, and failure carries a code
 * and message.
 */
public interface BluestackCriteoListener {

    /**
     * called when criteo on success
     * @param code: String
     * @param token: token bid
     * @param cpm: double
     * @param adSlot: String
     * @param tracker: BidTracker
     */
    void loadCriteo(double cpm, BidToken token, String adSlot, String code, BidTracker tracker, String htmlAd);

    /**
     * called when criteo on failed
     * @param code: String
     * @param message : String
     * @param adSlot : String
     */
    void failCriteo(String adSlot, String code, String message, BidTracker tracker);
}
