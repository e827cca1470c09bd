/*
 * Stand-in for the Smart AdServer SDK (com.smartadserver.android), members the adapters and the bidder
 * call only: a load asks the local ad server whether the placement's format has an ad, a bid asks its
 * bid (stubs.ads), and the listener hears the answer; a filled ad is a plain placeholder view, or its
 * native assets.
 */
package com.smartadserver.android.library.headerbidding;

import com.smartadserver.android.library.model.SASAdPlacement;

/** A placement's bid: its price, and the ad that comes with it. */
public class SASBiddingAdResponse {
    private final SASAdPlacement placement;
    private final SASBiddingAdPrice price;

    SASBiddingAdResponse(SASAdPlacement placement, SASBiddingAdPrice price) {
        this.placement = placement;
        this.price = price;
    }

    public SASAdPlacement getAdPlacement() {
        return placement;
    }

    public SASBiddingAdPrice getBiddingAdPrice() {
        return price;
    }
}
