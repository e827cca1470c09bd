package com.longtailvideo.jwplayer.player;

import com.google.android.exoplayer.util.PlayerControl;

/**
 * A playback that an ad can run in: its controls, duration and position (ms, -1 while unknown).
 */
public interface AdPlayback {

    interface AdPlaybackListener {
        void onStateChanged(boolean playWhenReady, int state);

        void onError(Exception e);

        void onVideoSizeChanged(int width, int height, int unappliedRotationDegrees, float pixelWidthHeightRatio);
    }

    PlayerControl getPlayerControl();

    long getDuration();

    long getCurrentPosition();

    void setListener(AdPlaybackListener listener);
}
