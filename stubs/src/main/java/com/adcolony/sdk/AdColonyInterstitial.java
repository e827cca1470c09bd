/*
 * Stand-in for the AdColony SDK (com.adcolony.sdk), members the adapter calls only: a request asks the
 * local ad server whether the zone has an ad (stubs.ads) and answers the listener; a filled ad shows as
 * a plain placeholder over the whole screen, and closing it grants the zone's reward.
 */
package com.adcolony.sdk;

import stubs.ads.AdNetwork;

/** A filled ad of a zone, shown once. */
public class AdColonyInterstitial {
    private final String zoneId;
    private AdColonyInterstitialListener listener;
    private boolean expired;

    AdColonyInterstitial(String zoneId, AdColonyInterstitialListener listener) {
        this.zoneId = zoneId;
        this.listener = listener;
    }

    public boolean isExpired() {
        return expired;
    }

    public boolean show() {
        if (expired || listener == null) {
            return false;
        }
        expired = true;
        AdNetwork.fullScreen(AdColony.activity, "AdColony", v -> listener.onLeftApplication(this), () -> {
            if (AdColony.rewardListener != null) {
                AdColony.rewardListener.onReward(new AdColonyReward(zoneId));
            }
            listener.onClosed(this);
        });
        listener.onOpened(this);
        return true;
    }

    public boolean destroy() {
        listener = null;
        expired = true;
        return true;
    }
}
