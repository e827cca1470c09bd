package com.soltebex.sdk.perf.util;

/**
 * Gender sent with an ad request.
 */
public enum Gender {
    MALE("m"), FEMALE("f");

    private final String value;

    Gender(String value) {
        this.value = value;
    }

    /**
     * @return the value the ad server uses
     */
    public String getValue() {
        return value;
    }
}
