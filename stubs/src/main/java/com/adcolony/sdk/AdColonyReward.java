/*
 * Stand-in for the AdColony SDK (com.adcolony.sdk), members the adapter calls only: a request asks the
 * local ad server whether the zone has an ad (stubs.ads) and answers the listener; a filled ad shows as
 * a plain placeholder over the whole screen, and closing it grants the zone's reward.
 */
package com.adcolony.sdk;

/** The reward of a zone's video watched to its end. */
public class AdColonyReward {
    private final String zoneId;

    AdColonyReward(String zoneId) {
        this.zoneId = zoneId;
    }

    public boolean success() {
        return true;
    }

    public String getZoneID() {
        return zoneId;
    }

    public String getRewardName() {
        return "coins";
    }

    public int getRewardAmount() {
        return 1;
    }

    public String getCustomData() {
        return "";
    }
}
