package com.longtailvideo.jwplayer.media.meta;

import com.google.android.exoplayer.metadata.id3.Id3Frame;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.Collections;
import java.util.List;

/**
 * What the player knows of the media: its video and audio formats, dropped frames and ID3 frames.
 * toString is its JSON. Unknown numbers are -1.
 */
public class Metadata {
    private final Builder values;

    Metadata(Builder builder) {
        this.values = builder;
    }

    public int getDroppedFrames() {
        return values.droppedFrames;
    }

    @Override
    public String toString() {
        try {
            JSONObject json = new JSONObject()
                    .put("audioChannels", values.audioChannels).put("audioSamplingRate", values.audioSamplingRate)
                    .put("audioBitrate", values.audioBitrate).put("language", values.language)
                    .put("audioMimeType", values.audioMimeType).put("droppedFrames", values.droppedFrames)
                    .put("videoBitrate", values.videoBitrate).put("frameRate", (double) values.frameRate)
                    .put("height", values.height).put("width", values.width).put("videoId", values.videoId)
                    .put("videoMimeType", values.videoMimeType);
            JSONArray id3 = new JSONArray();
            for (Id3Frame frame : values.id3) {
                id3.put(frame.id);
            }
            return json.put("id3", id3).toString();
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    public static class Builder {
        int audioChannels = -1;
        int audioSamplingRate = -1;
        int audioBitrate = -1;
        String language;
        String audioMimeType;
        int droppedFrames = -1;
        int videoBitrate = -1;
        float frameRate = -1;
        int height = -1;
        int width = -1;
        String videoId;
        String videoMimeType;
        List<Id3Frame> id3 = Collections.emptyList();

        public Builder() {
        }

        public Builder(Metadata metadata) {
            Builder from = metadata.values;
            audioChannels = from.audioChannels;
            audioSamplingRate = from.audioSamplingRate;
            audioBitrate = from.audioBitrate;
            language = from.language;
            audioMimeType = from.audioMimeType;
            droppedFrames = from.droppedFrames;
            videoBitrate = from.videoBitrate;
            frameRate = from.frameRate;
            height = from.height;
            width = from.width;
            videoId = from.videoId;
            videoMimeType = from.videoMimeType;
            id3 = from.id3;
        }

        public Builder audioChannels(int value) {
            audioChannels = value;
            return this;
        }

        public Builder audioSamplingRate(int value) {
            audioSamplingRate = value;
            return this;
        }

        public Builder audioBitrate(int value) {
            audioBitrate = value;
            return this;
        }

        public Builder language(String value) {
            language = value;
            return this;
        }

        public Builder audioMimeType(String value) {
            audioMimeType = value;
            return this;
        }

        public Builder droppedFrames(int value) {
            droppedFrames = value;
            return this;
        }

        public Builder id3Metadata(List<Id3Frame> value) {
            id3 = value;
            return this;
        }

        public Builder videoBitrate(int value) {
            videoBitrate = value;
            return this;
        }

        public Builder frameRate(float value) {
            frameRate = value;
            return this;
        }

        public Builder height(int value) {
            height = value;
            return this;
        }

        public Builder width(int value) {
            width = value;
            return this;
        }

        public Builder videoId(String value) {
            videoId = value;
            return this;
        }

        public Builder videoMimeType(String value) {
            videoMimeType = value;
            return this;
        }

        public Metadata build() {
            Builder copy = new Builder();
            copy.audioChannels = audioChannels;
            copy.audioSamplingRate = audioSamplingRate;
            copy.audioBitrate = audioBitrate;
            copy.language = language;
            copy.audioMimeType = audioMimeType;
            copy.droppedFrames = droppedFrames;
            copy.videoBitrate = videoBitrate;
            copy.frameRate = frameRate;
            copy.height = height;
            copy.width = width;
            copy.videoId = videoId;
            copy.videoMimeType = videoMimeType;
            copy.id3 = id3;
            return new Metadata(copy);
        }
    }
}
