/*
 * Stand-in for the AT Internet tracker's self-promotions (not served).
 */
package com.atinternet.tracker;

public class SelfPromotions {
    private final Tracker tracker;

    SelfPromotions(Tracker tracker) {
        this.tracker = tracker;
    }

    public SelfPromotion add(int adId) {
        return new SelfPromotion(tracker, adId);
    }
}
