package com.longtailvideo.jwplayer.core;

import com.longtailvideo.jwplayer.media.playlists.PlaylistItem;

/**
 * The player as its parts see it: whether it shows content, where it is and in which state.
 */
public interface PlayerHost {
    boolean isActive();

    long getPosition();

    PlayerState getState();

    int getPlaylistIndex();

    PlaylistItem getPlaylistItem(int index);
}
