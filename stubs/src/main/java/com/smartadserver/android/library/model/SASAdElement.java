/*
 * Stand-in for the Smart AdServer SDK (com.smartadserver.android), members the adapters and the bidder
 * call only: a load asks the local ad server whether the placement's format has an ad, a bid asks its
 * bid (stubs.ads), and the listener hears the answer; a filled ad is a plain placeholder view, or its
 * native assets.
 */
package com.smartadserver.android.library.model;

import org.json.JSONObject;

/** A loaded ad: its heights as the ad gives them (0 when it gives none). */
public class SASAdElement {
    private final int height;

    public SASAdElement(JSONObject ad) {
        height = ad.optInt("height", 0);
    }

    public int getPortraitHeight() {
        return height;
    }

    public int getLandscapeHeight() {
        return height;
    }
}
