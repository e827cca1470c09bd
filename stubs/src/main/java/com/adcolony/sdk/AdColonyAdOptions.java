/*
 * Stand-in for the AdColony SDK (com.adcolony.sdk), members the adapter calls only: a request asks the
 * local ad server whether the zone has an ad (stubs.ads) and answers the listener; a filled ad shows as
 * a plain placeholder over the whole screen, and closing it grants the zone's reward.
 */
package com.adcolony.sdk;

public class AdColonyAdOptions {
    public AdColonyAdOptions setUserMetadata(AdColonyUserMetadata metadata) {
        return this;
    }
}
