package com.soltebex.sdk.perf.vast.util;

import java.io.Serializable;

/**
 * One media file of a linear creative.
 */
public class MNGMediaFile implements Serializable {

    private final String url;
    private final String type;
    private final int width;
    private final int height;
    private final String apiFramework;

    public MNGMediaFile(String url, String type, int width, int height, String apiFramework) {
        this.url = url;
        this.type = type;
        this.width = width;
        this.height = height;
        this.apiFramework = apiFramework;
    }

    public String getUrl() {
        return url;
    }

    public String getType() {
        return type;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    /**
     * @return whether the file is an interactive VPAID player rather than a video
     */
    public boolean isVpaid() {
        return "VPAID".equalsIgnoreCase(apiFramework);
    }
}
