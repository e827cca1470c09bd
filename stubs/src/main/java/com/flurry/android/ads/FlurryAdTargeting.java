/*
 * Stand-in for the Flurry SDK (com.flurry.android), members the adapters call only: a fetch asks the
 * local ad server whether the ad space has an ad (stubs.ads) and answers the listener; a filled ad is a
 * plain placeholder view, or its native assets.
 */
package com.flurry.android.ads;

import java.util.Map;

/** What the ad request says of the user; the stand-in's server does not target. */
public class FlurryAdTargeting {
    public void setAge(int age) {
    }

    public void setLocation(float latitude, float longitude) {
    }

    public void setKeywords(Map<String, String> keywords) {
    }

    public void setGender(FlurryGender gender) {
    }
}
