/*
 * Stand-in for the Ogury SDKs (com.ogury.cm consent, com.ogury.ed ads, io.presage), members the adapter
 * calls only: a load asks the local ad server whether the ad unit has an ad (stubs.ads) and answers the
 * callback; a filled ad is a plain placeholder view.
 */
package io.presage.interstitial;

/** An interstitial's events, each heard only where wanted. */
public interface PresageInterstitialCallback {
    default void onAdLoaded() {
    }

    default void onAdNotAvailable() {
    }

    default void onAdDisplayed() {
    }

    default void onAdClosed() {
    }

    default void onAdError(int errorCode) {
    }
}
