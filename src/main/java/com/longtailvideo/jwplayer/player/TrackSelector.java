package com.longtailvideo.jwplayer.player;

import com.google.android.exoplayer.MediaFormat;
import com.longtailvideo.jwplayer.core.JsEvaluator;
import com.longtailvideo.jwplayer.media.adaptive.QualityLevel;
import com.longtailvideo.jwplayer.media.audio.AudioTrack;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The tracks of a playback: the quality levels, audio and subtitle tracks it offers and which of each
 * is selected (-1: none); selections are told to the page.
 */
public class TrackSelector {
    public static final int VIDEO = 0;
    public static final int AUDIO = 1;
    public static final int SUBS = 2;

    public int[] selectedTracks = {0, 0, -1};
    public final List<QualityLevel> qualityLevels = new ArrayList<>();
    public final List<AudioTrack> audioTracks = new ArrayList<>();
    public ExoPlayerAdapter player;
    public final JsEvaluator evaluator;
    public final String providerId;
    public boolean tracksLoaded;
    public boolean subtitlesApplied;
    public int textRenderer = SUBS;

    public TrackSelector(ExoPlayerAdapter player, JsEvaluator evaluator, String providerId) {
        this.player = player;
        this.evaluator = evaluator;
        this.providerId = providerId;
    }

    /** Selects the index-th track of the type; -1 turns the type off. */
    public void selectTrack(int type, int index) {
        selectedTracks[type] = index;
        if (player != null) {
            player.setSelectedTrack(type, index);
        }
        if (type == SUBS) {
            subtitlesApplied = true;
        }
        String event = type == VIDEO ? "qualityChange" : type == AUDIO ? "audioTrackChanged" : "subtitlesTrackChanged";
        evaluator.evaluate("triggerEvent('" + event + "', '" + providerId + "', " + index + ");");
    }

    public void setTextFormats(MediaFormat[] formats) {
        StringBuilder tracks = new StringBuilder("[");
        for (int i = 0; i < formats.length; i++) {
            tracks.append(i > 0 ? "," : "").append("{\"label\":").append(JSONObject.quote(String.valueOf(formats[i].language))).append("}");
        }
        evaluator.evaluate("triggerEvent('subtitlesTracks', '" + providerId + "', " + tracks.append(']') + ", " + selectedTracks[SUBS] + ");");
    }

    public static MediaFormat[] getVideoFormats(ExoPlayerAdapter adapter) {
        return adapter.getTrackFormats(VIDEO);
    }

    public static MediaFormat[] getAudioFormats(ExoPlayerAdapter adapter) {
        return adapter.getTrackFormats(AUDIO);
    }

    public static MediaFormat[] getTextFormats(ExoPlayerAdapter adapter) {
        return adapter.getTrackFormats(SUBS);
    }

    /** The levels or tracks as a JSON array. */
    public static String toJson(List<?> items) {
        StringBuilder json = new StringBuilder("[");
        for (Object item : items) {
            json.append(json.length() > 1 ? "," : "")
                    .append(item instanceof QualityLevel ? ((QualityLevel) item).toJson() : ((AudioTrack) item).toJson());
        }
        return json.append(']').toString();
    }
}
