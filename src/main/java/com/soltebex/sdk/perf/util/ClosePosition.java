package com.soltebex.sdk.perf.util;

/**
 * Corner of an ad where its close button or AdChoices badge goes.
 */
public enum ClosePosition {
    TOPRIGHT("topright"), TOPLEFT("topleft"), BOTTOMRIGHT("bottomright"), BOTTOMLEFT("bottomleft");

    private final String value;

    ClosePosition(String value) {
        this.value = value;
    }

    /**
     * @return the position the ad server names, top right for any other value
     */
    public static ClosePosition fromValue(String value) {
        for (ClosePosition position : values()) {
            if (position.value.equalsIgnoreCase(value)) {
                return position;
            }
        }
        return TOPRIGHT;
    }
}
