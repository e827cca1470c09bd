package com.longtailvideo.jwplayer.media.adaptive;

public final class QualityLevelFactory {
    private QualityLevelFactory() {
    }

    public static QualityLevel constructAutoQualityLevel() {
        return new QualityLevel(0, 0, 0, "Auto");
    }

    /** A level labelled by its height, such as "360p", or by its bitrate when it has no height. */
    public static QualityLevel constructSimpleQualityLevel(int width, int height, int bitrate) {
        return new QualityLevel(width, height, bitrate, height > 0 ? height + "p" : (bitrate / 1000) + " kbps");
    }

    public static QualityLevel constructSimpleQualityLevelLabel(int width, int height, int bitrate, String label) {
        return new QualityLevel(width, height, bitrate, label);
    }
}
