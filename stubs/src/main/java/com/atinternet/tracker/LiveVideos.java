/*
 * Stand-in for the AT Internet tracker's live videos (not served).
 */
package com.atinternet.tracker;

public class LiveVideos {
    private final MediaPlayer player;

    LiveVideos(MediaPlayer player) {
        this.player = player;
    }

    public LiveVideo add(String name) {
        return (LiveVideo) player.add(new LiveVideo(player, name));
    }
}
