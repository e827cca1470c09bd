/*
 * Stand-in for the Criteo publisher SDK (com.criteo.publisher), members the bidder calls only: bids are
 * kept per ad unit, fetched from the local ad server (stubs.ads) and used once; a bid's token loads
 * its ad, a plain placeholder view.
 */
package com.criteo.publisher;

/** A bid for an ad unit, or none. */
public class BidResponse {
    private final double price;
    private final BidToken token;

    BidResponse(double price, BidToken token) {
        this.price = price;
        this.token = token;
    }

    public double getPrice() {
        return price;
    }

    public BidToken getBidToken() {
        return token;
    }

    public boolean isBidSuccess() {
        return token != null;
    }
}
