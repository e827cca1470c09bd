/*
 * Stand-in for the Ogury SDKs (com.ogury.cm consent, com.ogury.ed ads, io.presage), members the adapter
 * calls only: a load asks the local ad server whether the ad unit has an ad (stubs.ads) and answers the
 * callback; a filled ad is a plain placeholder view.
 */
package com.ogury.ed;

/** A banner's events, each heard only where wanted. */
public interface OguryBannerCallback {
    default void onAdLoaded() {
    }

    default void onAdDisplayed() {
    }

    default void onAdClicked() {
    }

    default void onAdClosed() {
    }

    default void onAdError(int errorCode) {
    }
}
