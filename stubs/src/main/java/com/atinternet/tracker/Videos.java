/*
 * Stand-in for the AT Internet tracker's videos (not served).
 */
package com.atinternet.tracker;

public class Videos {
    private final MediaPlayer player;

    Videos(MediaPlayer player) {
        this.player = player;
    }

    /** A video of that many seconds. */
    public Video add(String name, int duration) {
        return player.add(new Video(player, name, duration));
    }
}
