package com.longtailvideo.jwplayer.ads;

/**
 * Hears the content wait for its ads (onResumeRequested) and come back after them (onContentResumed).
 */
public interface PlaylistListener {
    void onResumeRequested();

    void onContentResumed();
}
