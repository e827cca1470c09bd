/*
 * Stand-in for the Criteo publisher SDK (com.criteo.publisher), members the bidder calls only: bids are
 * kept per ad unit, fetched from the local ad server (stubs.ads) and used once; a bid's token loads
 * its ad, a plain placeholder view.
 */
package com.criteo.publisher;

/** Names a won bid of an ad unit; its ad can be loaded once. */
public final class BidToken {
    final String adUnitId;
    boolean used;

    BidToken(String adUnitId) {
        this.adUnitId = adUnitId;
    }
}
