package com.longtailvideo.jwplayer.b;

/**
 * Told when playback moves to the cast device and back.
 */
public interface CastStateSetter {
    void setCasting(boolean casting);
}
