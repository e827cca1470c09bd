/*
 * Stand-in for ExoPlayer v1 (com.google.android.exoplayer; not served): it decodes and renders no
 * media. A prepared source is fetched over HTTP and read as far as its MP4 header, from which the
 * player reports states, duration, position (from the clock while playing) and track formats.
 */
package com.google.android.exoplayer;

public final class MediaFormat {
    public final String trackId;
    public final String mimeType;
    public final int bitrate;
    public final int width;
    public final int height;
    public final boolean adaptive;
    public final String language;

    public MediaFormat(String trackId, String mimeType, int bitrate, int width, int height, boolean adaptive, String language) {
        this.trackId = trackId;
        this.mimeType = mimeType;
        this.bitrate = bitrate;
        this.width = width;
        this.height = height;
        this.adaptive = adaptive;
        this.language = language;
    }
}
