/*
 * Stand-in for the AT Internet tracker's media player (not served): its videos' play, pause and stop
 * hits go through the tracker, with the refresh hits of a playing video counted.
 */
package com.atinternet.tracker;

import java.util.ArrayList;
import java.util.List;

public class MediaPlayer {
    private final Tracker tracker;
    private final int id;
    private final List<Video> videos = new ArrayList<>();

    MediaPlayer(Tracker tracker, int id) {
        this.tracker = tracker;
        this.id = id;
    }

    public LiveVideos LiveVideos() {
        return new LiveVideos(this);
    }

    public Videos Videos() {
        return new Videos(this);
    }

    Video add(Video video) {
        videos.add(video);
        return video;
    }

    void send(String parameters) {
        tracker.send("type=video&plyr=" + id + "&" + parameters);
    }

    void stopAll() {
        for (Video video : videos) {
            video.sendStop();
        }
    }
}
