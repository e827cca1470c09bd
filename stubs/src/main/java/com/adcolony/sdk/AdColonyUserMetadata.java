/*
 * Stand-in for the AdColony SDK (com.adcolony.sdk), members the adapter calls only: a request asks the
 * local ad server whether the zone has an ad (stubs.ads) and answers the listener; a filled ad shows as
 * a plain placeholder over the whole screen, and closing it grants the zone's reward.
 */
package com.adcolony.sdk;

import android.location.Location;

/** What a request says of the user; the stand-in's server does not target. */
public class AdColonyUserMetadata {
    public static final String USER_MALE = "male";
    public static final String USER_FEMALE = "female";

    public AdColonyUserMetadata setUserAge(int age) {
        return this;
    }

    public AdColonyUserMetadata setUserGender(String gender) {
        return this;
    }

    public AdColonyUserMetadata setUserLocation(Location location) {
        return this;
    }
}
