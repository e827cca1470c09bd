/*
 * Stand-in for the Smart AdServer SDK (com.smartadserver.android), members the adapters and the bidder
 * call only: a load asks the local ad server whether the placement's format has an ad, a bid asks its
 * bid (stubs.ads), and the listener hears the answer; a filled ad is a plain placeholder view, or its
 * native assets.
 */
package com.smartadserver.android.library.headerbidding;

public enum SASBiddingFormatType {
    BANNER, INTERSTITIAL, REWARDED_VIDEO
}
