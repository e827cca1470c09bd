/*
 * Stand-in for ExoPlayer v1 (com.google.android.exoplayer; not served): it decodes and renders no
 * media. A prepared source is fetched over HTTP and read as far as its MP4 header, from which the
 * player reports states, duration, position (from the clock while playing) and track formats.
 */
package com.google.android.exoplayer.chunk;

public class Format {
    public final String id;
    public final String mimeType;
    public final int width;
    public final int height;
    public final float frameRate;
    public final int audioChannels;
    public final int audioSamplingRate;
    public final int bitrate;
    public final String language;

    public Format(String id, String mimeType, int width, int height, float frameRate, int audioChannels,
            int audioSamplingRate, int bitrate, String language) {
        this.id = id;
        this.mimeType = mimeType;
        this.width = width;
        this.height = height;
        this.frameRate = frameRate;
        this.audioChannels = audioChannels;
        this.audioSamplingRate = audioSamplingRate;
        this.bitrate = bitrate;
        this.language = language;
    }
}
