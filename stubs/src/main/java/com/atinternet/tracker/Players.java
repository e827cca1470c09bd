/*
 * Stand-in for the AT Internet tracker's media players (not served).
 */
package com.atinternet.tracker;

import java.util.ArrayList;
import java.util.List;

public class Players {
    private final Tracker tracker;
    private final List<MediaPlayer> players;

    Players(Tracker tracker, List<MediaPlayer> players) {
        this.tracker = tracker;
        this.players = players;
    }

    public MediaPlayer add() {
        MediaPlayer player = new MediaPlayer(tracker, players.size() + 1);
        players.add(player);
        return player;
    }

    public void removeAll() {
        for (MediaPlayer player : new ArrayList<>(players)) {
            player.stopAll();
        }
        players.clear();
    }
}
