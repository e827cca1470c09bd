/*
 * Stand-in for ExoPlayer v1 (com.google.android.exoplayer; not served): it decodes and renders no
 * media. A prepared source is fetched over HTTP and read as far as its MP4 header, from which the
 * player reports states, duration, position (from the clock while playing) and track formats.
 */
package com.google.android.exoplayer;

public abstract class MediaCodecTrackRenderer {
    private MediaCodecTrackRenderer() {
    }

    /** No decoder is ever started here, so nothing raises this. */
    public static class DecoderInitializationException extends Exception {
        public final String decoderName;

        public DecoderInitializationException(String message, String decoderName) {
            super(message);
            this.decoderName = decoderName;
        }
    }
}
