/*
 * Stand-in for the AT Internet tracker's live video (not served).
 */
package com.atinternet.tracker;

public class LiveVideo extends Video {
    LiveVideo(MediaPlayer player, String name) {
        super(player, name, 0);
    }

    @Override
    public LiveVideo setLevel2(int level2) {
        super.setLevel2(level2);
        return this;
    }
}
