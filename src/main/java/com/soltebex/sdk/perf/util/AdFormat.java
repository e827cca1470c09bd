package com.soltebex.sdk.perf.util;

/**
 * Format of an ad response's creative.
 */
public enum AdFormat {
    IMAGE("image"), VAST("vast"), HTML("html"), VIDEO("video");

    private final String value;

    AdFormat(String value) {
        this.value = value;
    }

    /**
     * @return the value the ad server uses
     */
    public String getValue() {
        return value;
    }
}
