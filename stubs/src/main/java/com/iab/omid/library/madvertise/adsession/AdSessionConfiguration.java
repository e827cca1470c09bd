/*
 * Stand-in for the OMID partner library (com.iab.omid.library.madvertise, not served): it keeps the
 * session state the SDK drives and measures nothing.
 */
package com.iab.omid.library.madvertise.adsession;

public final class AdSessionConfiguration {
    final Owner impressionOwner;
    final Owner mediaEventsOwner;

    private AdSessionConfiguration(Owner impressionOwner, Owner mediaEventsOwner) {
        this.impressionOwner = impressionOwner;
        this.mediaEventsOwner = mediaEventsOwner;
    }

    public static AdSessionConfiguration createAdSessionConfiguration(Owner impressionOwner, Owner mediaEventsOwner, boolean isolateVerificationScripts) {
        if (impressionOwner == null || impressionOwner == Owner.NONE) {
            throw new IllegalArgumentException("Impression owner is required");
        }
        return new AdSessionConfiguration(impressionOwner, mediaEventsOwner == null ? Owner.NONE : mediaEventsOwner);
    }
}
