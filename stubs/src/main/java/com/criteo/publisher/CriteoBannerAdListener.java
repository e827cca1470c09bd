/*
 * Stand-in for the Criteo publisher SDK (com.criteo.publisher), members the bidder calls only: bids are
 * kept per ad unit, fetched from the local ad server (stubs.ads) and used once; a bid's token loads
 * its ad, a plain placeholder view.
 */
package com.criteo.publisher;

import android.view.View;

/** A banner's events, each heard only where wanted. */
public interface CriteoBannerAdListener {
    default void onAdReceived(View view) {
    }

    default void onAdFailedToReceive(int errorCode) {
    }

    default void onAdClicked() {
    }
}
