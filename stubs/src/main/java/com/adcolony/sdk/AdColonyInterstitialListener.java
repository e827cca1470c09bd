/*
 * Stand-in for the AdColony SDK (com.adcolony.sdk), members the adapter calls only: a request asks the
 * local ad server whether the zone has an ad (stubs.ads) and answers the listener; a filled ad shows as
 * a plain placeholder over the whole screen, and closing it grants the zone's reward.
 */
package com.adcolony.sdk;

/** A request's events; only the fill must be heard. */
public abstract class AdColonyInterstitialListener {
    public abstract void onRequestFilled(AdColonyInterstitial ad);

    public void onRequestNotFilled(AdColonyZone zone) {
    }

    public void onOpened(AdColonyInterstitial ad) {
    }

    public void onExpiring(AdColonyInterstitial ad) {
    }

    public void onClosed(AdColonyInterstitial ad) {
    }

    public void onLeftApplication(AdColonyInterstitial ad) {
    }
}
