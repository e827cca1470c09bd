package com.longtailvideo.jwplayer.media.adaptive;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A video quality the player can pick: its size, bitrate, label and track; "Auto" lets the player
 * choose. Levels order by bitrate, then height.
 */
public class QualityLevel implements Comparable<QualityLevel> {
    private final int width;
    private final int height;
    private final int bitrate;
    private final String label;
    private int trackIndex = -1;

    QualityLevel(int width, int height, int bitrate, String label) {
        this.width = width;
        this.height = height;
        this.bitrate = bitrate;
        this.label = label;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public int getBitrate() {
        return bitrate;
    }

    public int getTrackIndex() {
        return trackIndex;
    }

    public void setTrackIndex(int trackIndex) {
        this.trackIndex = trackIndex;
    }

    public String toJson() {
        try {
            return new JSONObject().put("label", label).put("width", width).put("height", height)
                    .put("bitrate", bitrate).put("trackIndex", trackIndex).toString();
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    @Override
    public int compareTo(QualityLevel other) {
        return bitrate != other.bitrate ? Integer.compare(bitrate, other.bitrate) : Integer.compare(height, other.height);
    }
}
