package com.longtailvideo.jwplayer.fullscreen;

/**
 * Where a fullscreen request of the player page goes: the view that can take the screen.
 */
public class FullscreenController {

    public interface FullscreenListener {
        void onFullscreenRequested();

        void onFullscreenExitRequested();
    }

    public FullscreenListener fullscreenListener;
}
