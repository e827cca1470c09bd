package com.soltebex.sdk.perf.util;

/**
 * Kind of ad an ad response carries.
 */
public enum AdType {
    BANNER("banner"), INTERSTITIAL("interstitial"), NATIVE("native");

    private final String value;

    AdType(String value) {
        this.value = value;
    }

    /**
     * @return the value the ad server uses
     */
    public String getValue() {
        return value;
    }
}
