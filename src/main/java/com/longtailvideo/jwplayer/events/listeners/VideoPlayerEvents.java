package com.longtailvideo.jwplayer.events.listeners;

import com.longtailvideo.jwplayer.core.PlayerState;
import com.longtailvideo.jwplayer.media.playlists.PlaylistItem;

public interface VideoPlayerEvents {

    interface OnPlaylistItemListener {
        void onPlaylistItem(int index, PlaylistItem playlistItem);
    }

    interface OnSetupErrorListener {
        void onSetupError(String message);
    }

    interface OnFullscreenListener {
        void onFullscreen(boolean fullscreen);
    }

    /** oldState is the state the player leaves. */
    interface OnPlayListener {
        void onPlay(PlayerState oldState);
    }

    interface OnPauseListener {
        void onPause(PlayerState oldState);
    }

    interface OnCompleteListener {
        void onComplete();
    }
}
