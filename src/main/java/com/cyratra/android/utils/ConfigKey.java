package com.cyratra.android.utils;

/**
 * The advanced properties a publisher may set, by their property key.
 */
public enum ConfigKey {
    HOST_NAME("hostName"),
    OVERRIDE_IMAGE_LOAD("overrideImageLoad"),
    FEATURE_FORCE_CLICK_ON_APP("forceClickOnApp"),
    ENABLE_HORIZONTAL_SCROLL_PROP("enableHorizontalScroll"),
    ENABLE_RAW_PROP_FULL("enableFullRawDataResponse"),
    ENABLE_RAW_DATA_PROP("enableRawDataResponse"),
    ALLOW_NON_ORGANIC_OVERRIDE_PROP("allowNonOrganicClickOverride"),
    USE_HTTP_PROP("useHttp"),
    KEEP_DEPENDENCIES_PROP("keepDependencies"),
    SET_GUEH("setGueh"),
    FORCE_FIXED_HEIGHT("forceFixedHeight"),
    API_PARAMS("apiParams"),
    UNRECOGNIZABLE("");

    private final String key;

    ConfigKey(String key) {
        this.key = key;
    }

    /**
     * @return the property of a key, UNRECOGNIZABLE for any other text
     */
    public static ConfigKey fromKey(String key) {
        for (ConfigKey configKey : values()) {
            if (configKey != UNRECOGNIZABLE && configKey.key.equals(key)) {
                return configKey;
            }
        }
        return UNRECOGNIZABLE;
    }
}
