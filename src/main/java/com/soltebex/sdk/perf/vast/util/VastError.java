package com.soltebex.sdk.perf.vast.util;

/**
 * VAST error codes that fill the [ERRORCODE] macro of error trackers.
 */
public enum VastError {
    VAST_PARSING_ERROR("100"),
    VAST_WRAPPER_TIMEOUT_ERROR("301"),
    VAST_NO_ADS_RESPONSE_ERROR("303"),
    VAST_MEDIA_FILE_ERROR("405"),
    VAST_UNDEFINED_ERROR("900");

    private final String code;

    VastError(String code) {
        this.code = code;
    }

    public String getCode() {
        return code;
    }
}
