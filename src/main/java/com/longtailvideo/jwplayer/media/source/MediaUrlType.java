package com.longtailvideo.jwplayer.media.source;

import java.util.Locale;

/**
 * The kind of stream a URL names, from its extension.
 */
public final class MediaUrlType {
    public static final int DASH = 0;
    public static final int SMOOTH_STREAMING = 1;
    public static final int HLS = 2;
    public static final int OTHER = 3;

    private MediaUrlType() {
    }

    public static int inferContentType(String url) {
        String path = url == null ? "" : url.toLowerCase(Locale.US).replaceAll("[?#].*", "");
        if (path.endsWith(".mpd")) {
            return DASH;
        }
        if (path.endsWith(".ism") || path.endsWith(".isml") || path.endsWith("/manifest")) {
            return SMOOTH_STREAMING;
        }
        if (path.endsWith(".m3u8")) {
            return HLS;
        }
        return OTHER;
    }

    /** The type name of a source: "dash", "hls", "smooth" or the file's extension ("mp4" when it has none). */
    public static String typeName(String url) {
        switch (inferContentType(url)) {
            case DASH:
                return "dash";
            case SMOOTH_STREAMING:
                return "smooth";
            case HLS:
                return "hls";
            default:
                String path = url.replaceAll("[?#].*", "");
                int dot = path.lastIndexOf('.');
                return dot > path.lastIndexOf('/') ? path.substring(dot + 1).toLowerCase(Locale.US) : "mp4";
        }
    }
}
