/*
 * Stand-in for the AT Internet tracker's self-promotion (not served).
 */
package com.atinternet.tracker;

public class SelfPromotion {
    private final Tracker tracker;
    private final int adId;
    private String format;

    SelfPromotion(Tracker tracker, int adId) {
        this.tracker = tracker;
        this.adId = adId;
    }

    public SelfPromotion setFormat(String format) {
        this.format = format;
        return this;
    }

    public void sendImpression() {
        tracker.send("type=AT&ati=INT-" + adId + "-" + format);
    }

    public void sendTouch() {
        tracker.send("type=AT&atc=INT-" + adId + "-" + format);
    }
}
