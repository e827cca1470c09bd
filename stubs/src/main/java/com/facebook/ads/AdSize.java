/*
 * Stand-in for the Facebook Audience Network SDK (com.facebook.ads), members the adapters call only: a
 * load asks the local ad server whether the placement has an ad (stubs.ads) and answers the listener;
 * a filled ad is a plain placeholder view, or its native assets.
 */
package com.facebook.ads;

public enum AdSize {
    BANNER_HEIGHT_50(50), BANNER_HEIGHT_90(90), RECTANGLE_HEIGHT_250(250);

    private final int height;

    AdSize(int height) {
        this.height = height;
    }

    public int getHeight() {
        return height;
    }
}
