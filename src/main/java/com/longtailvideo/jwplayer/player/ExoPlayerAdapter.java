package com.longtailvideo.jwplayer.player;

import com.google.android.exoplayer.ExoPlaybackException;
import com.google.android.exoplayer.ExoPlayer;
import com.google.android.exoplayer.MediaFormat;
import com.google.android.exoplayer.TimeRange;
import com.google.android.exoplayer.chunk.Format;
import com.google.android.exoplayer.metadata.id3.Id3Frame;
import com.google.android.exoplayer.text.Cue;
import com.google.android.exoplayer.util.PlayerControl;
import com.longtailvideo.jwplayer.core.playback.MetadataTracker;

import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

/**
 * One ExoPlayer playing one URL, with its listeners: state changes, errors, and once it is first
 * ready, its tracks and their formats.
 */
public class ExoPlayerAdapter implements AdPlayback, ExoPlayer.Listener {

    public interface PlayerStateListener {
        void onPlayerStateChanged(boolean playWhenReady, int state);
    }

    public interface FormatListener {
        void onId3Metadata(List<Id3Frame> frames);
    }

    public interface PlayerEventListener {
        void onAudioFormatChanged(Format format, int trigger);

        void onVideoFormatChanged(Format format, int trigger);

        void onTracksChanged(int trackCount);

        void onBufferUpdate(int renderer, long positionMs, long bufferedDurationMs);

        void onDroppedFrames(int count);

        void addSeekOffset(long offsetMs);

        void onProviderInfo(String info);

        void onTimeRange(TimeRange timeRange);

        void onVideoSizeChanged(int width, int height, long frameCount, long frameRate);

        default void onCues(List<Cue> cues, boolean fromMetadata) {
        }
    }

    /** The renderers: video, audio, text. */
    static final int RENDERERS = 3;
    /** Format change trigger of the first choice. */
    private static final int TRIGGER_INITIAL = 1;

    public final PlayerControl playerControl;
    public MetadataTracker metadataTracker;
    final String url;
    private final ExoPlayer player;
    private final Set<PlayerStateListener> stateListeners = new CopyOnWriteArraySet<>();
    private final Set<PlayerEventListener> eventListeners = new CopyOnWriteArraySet<>();
    private final Set<FormatListener> formatListeners = new CopyOnWriteArraySet<>();
    private final Set<AdPlaybackListener> playbackListeners = new CopyOnWriteArraySet<>();
    private boolean tracksReported;

    ExoPlayerAdapter(ExoPlayer player, String url) {
        this.player = player;
        this.url = url;
        this.playerControl = new PlayerControl(player);
        player.addListener(this);
    }

    public void addListener(AdPlaybackListener listener) {
        playbackListeners.add(listener);
    }

    /** A listener that also takes formats hears the ID3 metadata too. */
    public void addListener(PlayerEventListener listener) {
        eventListeners.add(listener);
        if (listener instanceof FormatListener) {
            formatListeners.add((FormatListener) listener);
        }
    }

    public void addListener(PlayerStateListener listener) {
        stateListeners.add(listener);
    }

    @Override
    public void setListener(AdPlaybackListener listener) {
        playbackListeners.clear();
        playbackListeners.add(listener);
    }

    @Override
    public PlayerControl getPlayerControl() {
        return playerControl;
    }

    @Override
    public long getDuration() {
        return player.getDuration();
    }

    @Override
    public long getCurrentPosition() {
        return player.getCurrentPosition();
    }

    public void seekTo(long positionMs) {
        player.seekTo(positionMs);
    }

    public void setPlayWhenReady(boolean playWhenReady) {
        player.setPlayWhenReady(playWhenReady);
    }

    public int getSelectedTrack(int renderer) {
        return player.getSelectedTrack(renderer);
    }

    public void setSelectedTrack(int renderer, int track) {
        player.setSelectedTrack(renderer, track);
    }

    public MediaFormat[] getTrackFormats(int renderer) {
        MediaFormat[] formats = new MediaFormat[player.getTrackCount(renderer)];
        for (int i = 0; i < formats.length; i++) {
            formats[i] = player.getTrackFormat(renderer, i);
        }
        return formats;
    }

    void release() {
        player.release();
    }

    @Override
    public void onPlayerStateChanged(boolean playWhenReady, int state) {
        if (state == ExoPlayer.STATE_READY && !tracksReported) {
            tracksReported = true;
            reportTracks();
        }
        for (PlayerStateListener listener : stateListeners) {
            listener.onPlayerStateChanged(playWhenReady, state);
        }
        for (AdPlaybackListener listener : playbackListeners) {
            listener.onStateChanged(playWhenReady, state);
        }
    }

    @Override
    public void onPlayWhenReadyCommitted() {
    }

    @Override
    public void onPlayerError(ExoPlaybackException error) {
        for (AdPlaybackListener listener : playbackListeners) {
            listener.onError(error);
        }
    }

    private void reportTracks() {
        int count = 0;
        for (int renderer = 0; renderer < RENDERERS; renderer++) {
            count += player.getTrackCount(renderer);
        }
        for (PlayerEventListener listener : eventListeners) {
            listener.onTracksChanged(count);
        }
        for (MediaFormat video : getTrackFormats(0)) {
            Format format = new Format(video.trackId, video.mimeType, video.width, video.height, -1, -1, -1, video.bitrate, video.language);
            for (PlayerEventListener listener : eventListeners) {
                listener.onVideoFormatChanged(format, TRIGGER_INITIAL);
                listener.onVideoSizeChanged(video.width, video.height, 0, 0);
            }
            for (AdPlaybackListener listener : playbackListeners) {
                listener.onVideoSizeChanged(video.width, video.height, 0, 1f);
            }
        }
        for (MediaFormat audio : getTrackFormats(1)) {
            Format format = new Format(audio.trackId, audio.mimeType, -1, -1, -1, -1, -1, audio.bitrate, audio.language);
            for (PlayerEventListener listener : eventListeners) {
                listener.onAudioFormatChanged(format, TRIGGER_INITIAL);
            }
        }
    }
}
