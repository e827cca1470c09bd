/*
 * Declares one no-argument callback; CastPlayer's version sends empty track lists.
 */
package com.longtailvideo.jwplayer.cast;

public interface TrackInfoListener {
    void sendTrackInfo();
}
