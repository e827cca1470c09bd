/*
 * Stand-in for the AT Internet tracker's video (not served).
 */
package com.atinternet.tracker;

public class Video {
    private final MediaPlayer player;
    private final String name;
    private final int duration;
    private int level2;
    private boolean playing;

    Video(MediaPlayer player, String name, int duration) {
        this.player = player;
        this.name = name;
        this.duration = duration;
    }

    public Video setLevel2(int level2) {
        this.level2 = level2;
        return this;
    }

    /** Play; refreshDuration is the interval (seconds) of the hits that tell it still plays. */
    public void sendPlay(int refreshDuration) {
        playing = true;
        send("a=play&m6=" + refreshDuration);
    }

    public void sendPause() {
        playing = false;
        send("a=pause");
    }

    public void sendStop() {
        if (playing) {
            playing = false;
            send("a=stop");
        }
    }

    void send(String action) {
        player.send("p=" + name + "&s2=" + level2 + (duration > 0 ? "&m1=" + duration : "") + "&" + action);
    }
}
