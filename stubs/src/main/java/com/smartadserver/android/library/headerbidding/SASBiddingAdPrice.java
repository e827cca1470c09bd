/*
 * Stand-in for the Smart AdServer SDK (com.smartadserver.android), members the adapters and the bidder
 * call only: a load asks the local ad server whether the placement's format has an ad, a bid asks its
 * bid (stubs.ads), and the listener hears the answer; a filled ad is a plain placeholder view, or its
 * native assets.
 */
package com.smartadserver.android.library.headerbidding;

public class SASBiddingAdPrice {
    private final double cpm;
    private final String currency;

    SASBiddingAdPrice(double cpm, String currency) {
        this.cpm = cpm;
        this.currency = currency;
    }

    public double getCpm() {
        return cpm;
    }

    public String getCurrency() {
        return currency;
    }
}
