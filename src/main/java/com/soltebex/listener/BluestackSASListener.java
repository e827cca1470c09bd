package com.soltebex.listener;

import com.soltebex.util.BidTracker;
import com.smartadserver.android.library.headerbidding.SASBiddingAdResponse;

/**
 * Smart bid callbacks. The failure callback gets only the slot and tracker, with no error detail.
 */
public interface BluestackSASListener {

    /**
     * When ad ssp on success
     * @param ad:ad
     * @param adSlot:AdSlot
     * @param bidTracker:BidTracker
     */
    void loadSmart(SASBiddingAdResponse ad, String adSlot, BidTracker bidTracker);

    /**
     * When ad success on failed
     * @param adSlot:String
     * @param bidTracker:BidTracker
     */
    void failSmart(String adSlot, BidTracker bidTracker);
}
