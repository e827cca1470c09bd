package com.soltebex.sdk.perf.util;

/**
 * Where a click opens: the browser, or a view in the app.
 */
public enum ClickType {
    EXTERNAL("external"), INAPP("inapp");

    private final String value;

    ClickType(String value) {
        this.value = value;
    }

    /**
     * @return the value the ad server uses
     */
    public String getValue() {
        return value;
    }
}
