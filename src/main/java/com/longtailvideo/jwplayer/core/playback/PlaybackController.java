/*
 * Drives one ExoPlayer-backed media item for JavaScript commands. Each command calls super and
 * then posts its player work to the handler, so it runs on that handler's thread. load resets
 * state, releases the loader and calls loadItem. The loader later hands back an ExoPlayerAdapter
 * through attachPlayer, which registers this controller and a MetadataTracker as listeners and
 * creates the TrackSelector. Player callbacks then become JavaScript events: states map to
 * stateChange, seeked and itemLoaded, track lists become qualityLevels and audioTracks, and time
 * ranges set the live and timeshift values used by getCurrentPosition and getDuration. Registered
 * PlaybackListeners hear about load starts, playback and errors.
 */
package com.longtailvideo.jwplayer.core.playback;

import android.os.Handler;

import androidx.annotation.NonNull;

import com.google.android.exoplayer.ExoPlaybackException;
import com.google.android.exoplayer.MediaCodecTrackRenderer;
import com.google.android.exoplayer.MediaFormat;
import com.google.android.exoplayer.TimeRange;
import com.google.android.exoplayer.chunk.Format;
import com.google.android.exoplayer.extractor.ExtractorSampleSource;
import com.google.android.exoplayer.text.Cue;
import com.google.android.exoplayer.upstream.HttpDataSource;
import com.google.android.exoplayer.util.PlayerControl;
import com.longtailvideo.jwplayer.R;
import com.longtailvideo.jwplayer.ads.ImaController;
import com.longtailvideo.jwplayer.ads.ImaController.CompletionRunnable;
import com.longtailvideo.jwplayer.ads.PlaylistListener;
import com.longtailvideo.jwplayer.configuration.PlayerConfig;
import com.longtailvideo.jwplayer.core.metadata.MetadataSink;
import com.longtailvideo.jwplayer.core.timing.BufferTimeTracker;
import com.longtailvideo.jwplayer.core.timing.PlayTimeTracker;
import com.longtailvideo.jwplayer.fullscreen.FullscreenController;
import com.longtailvideo.jwplayer.localization.Localizer;
import com.longtailvideo.jwplayer.media.adaptive.QualityLevel;
import com.longtailvideo.jwplayer.media.adaptive.QualityLevelFactory;
import com.longtailvideo.jwplayer.media.audio.AudioTrack;
import com.longtailvideo.jwplayer.media.playlists.MediaSource;
import com.longtailvideo.jwplayer.media.source.MediaUrlType;
import com.longtailvideo.jwplayer.player.AdPlayback;
import com.longtailvideo.jwplayer.player.ExoPlayerAdapter;
import com.longtailvideo.jwplayer.player.MediaLoader;
import com.longtailvideo.jwplayer.player.TrackSelector;

import java.io.IOException;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArraySet;

public final class PlaybackController extends BasePlaybackController
        implements MediaLoader.MediaLoaderListener, AdPlayback.AdPlaybackListener, ExoPlayerAdapter.PlayerStateListener,
        ExoPlayerAdapter.PlayerEventListener, LocalPlayerItem {
    /**
     * When this is set on entering BUFFERING, the BUFFERING event is skipped and the flag is
     * cleared.
     */
    public boolean stalled;
    PlayerControl playerControl;
    public ExoPlayerAdapter player;
    private Localizer localizer;
    FullscreenController fullscreenHandler;
    public MediaLoader loader;
    private PlayTimeTracker playTimer;
    private BufferTimeTracker bufferTimer;
    private MetadataSink metadataSink;
    public TrackSelector trackController;
    private Handler handler;
    /**
     * Works like stalled: if it is set on entering BUFFERING, the event is skipped and both flags
     * are cleared.
     */
    public boolean bufferingNotified;
    /**
     * When this is non-null, end of content goes through it instead of firing COMPLETE directly.
     */
    public ImaController playlistController;
    int contentType;
    /**
     * Item duration in milliseconds, or -1 when unknown. The itemLoaded event then reports 0.
     */
    public long itemDurationMs = -1;
    /**
     * The last state passed to onPlayerStateChanged. Values 1 and 2 (IDLE and PREPARING) stop
     * updateLiveState from changing the live flags. It returns to 1 on resetState.
     */
    private int playerState = 1;
    public boolean live;
    /**
     * True for a live stream whose time range spans more than 120000 ms. It switches position and
     * duration to values measured against the range bounds.
     */
    boolean timeshifting;
    private long boundsStartMs;
    private long boundsEndMs;
    /**
     * Built up by addSeekOffset. It is zeroed on every seek and on resetState, and subtracted from
     * timeshifted positions.
     */
    long seekOffsetMs;
    /**
     * End minus start of the latest time range. A negative seek target is added to it.
     */
    long rangeDurationMs;
    /**
     * Makes sure itemLoaded fires only once per load. load clears it.
     */
    boolean itemLoaded;
    public int[] selectedTracks;
    /**
     * Set by seek and cleared by the next READY state, which then fires 'seeked'.
     */
    boolean seekPending;
    /**
     * resumePending and resumeDeadlineMs are set when pausing a timeshifted stream. A resume after
     * the deadline reloads the item instead of continuing.
     */
    boolean resumePending = false;
    long resumeDeadlineMs = 0;
    /**
     * The audio track to restore when audio is re-enabled on the same source. load resets it to 0.
     */
    int savedAudioTrack = 0;
    public boolean muted = false;
    /**
     * Holds the getSourceUrl() value recorded by setAudioTrack and setAudioDisabled.
     * applyAudioTrackSelection compares it with the current source URL to decide whether
     * savedAudioTrack still applies.
     */
    String lastProviderId;
    /**
     * A copy-on-write set, so listeners can be added while callbacks iterate, and adding the same
     * listener twice keeps one entry.
     */
    CopyOnWriteArraySet<PlaybackListener> listeners = new CopyOnWriteArraySet<>();
    /**
     * -1 means no subtitle choice. Any other value is reapplied in attachPlayer after the loader
     * supplies a new player.
     */
    int savedSubtitleTrack = -1;
    boolean audioDisabled = false;

    public PlaybackController(Handler handler, MediaLoader loader, MetadataSink metadataSink, PlayerConfig cfg,
                              FullscreenController fullscreen, Localizer localizer, @NonNull PlaybackListener listener) {
        super(cfg);
        this.handler = handler;
        this.loader = loader;
        this.metadataSink = metadataSink;
        this.fullscreenHandler = fullscreen;
        this.localizer = localizer;
        this.listeners.add(listener);
    }

    @Override
    public final void setConfig(PlayerConfig config) {
        super.setConfig(config);
        // The loader gets the same config, so later loads use it.
        this.loader.setConfig(config);
    }

    public final void loadItem(boolean autoStart) {
        // Try to load the source with our media loader.
        loader.listener = this;
        loader.load(getSourceUrl(), autoStart, contentType, getSourceParams(), itemDurationMs, true);
    }

    /**
     * Cancels and drops both timers, so new ones are built against the next player
     * (BufferTimeTracker is given the player). Releasing the loader and nulling player makes
     * getCurrentPosition and getDuration return 0 and makes seekTo wait. The subtitle choice is
     * cleared, but the saved audio track is kept.
     */
    public final void resetPlayback(boolean destroyVideoView) {
        cancelPlayTimer();
        cancelBufferTimer();

        resetState();

        playTimer = null;
        bufferTimer = null;

        loader.release(destroyVideoView);
        loader.listener = null;
        player = null;

        savedSubtitleTrack = -1;
    }

    @Override
    public final void attachPlayer(ExoPlayerAdapter exoPlayerAdapter) {
        player = exoPlayerAdapter;
        playerControl = exoPlayerAdapter.playerControl;
        // The casts pick which addListener overload each registration uses, because this class
        // implements several listener interfaces.
        exoPlayerAdapter.addListener((AdPlayback.AdPlaybackListener) this);
        exoPlayerAdapter.addListener((ExoPlayerAdapter.PlayerEventListener) this);

        // A new tracker is created for each attached player, tagged with the current provider id,
        // and stored on the player.
        MetadataTracker tracker = new MetadataTracker(evaluator, metadataSink, getProviderId());
        exoPlayerAdapter.addListener(tracker);
        exoPlayerAdapter.addListener((ExoPlayerAdapter.PlayerStateListener) this);
        player.metadataTracker = tracker;

        // Create a TrackSelector linked to this player
        trackController = new TrackSelector(player, evaluator, getProviderId());
        // Reapplies a subtitle track that was chosen before this player existed.
        if (savedSubtitleTrack != -1) {
            trackController.selectTrack(TrackSelector.SUBS, savedSubtitleTrack);
        }
        applyAudioTrackSelection();
        // The config reaches the loader in a later handler pass, after attachPlayer has returned.
        handler.post(new Runnable() {
            public void run() {
                loader.setConfig(config);
            }
        });
    }

    /**
     * With audio disabled, the current track is saved (same source only) and audio is deselected
     * with -1. With audio enabled, the same source gets savedAudioTrack back, and a different
     * source falls back to track 0. For example, disabling while track 2 plays saves 2, and
     * re-enabling on the same URL selects 2 again.
     */
    final void applyAudioTrackSelection() {
        if (trackController == null) {
            return;
        }
        if (audioDisabled) {
            if (lastProviderId != null && lastProviderId.equals(getSourceUrl())
                    && trackController.selectedTracks[TrackSelector.AUDIO] != -1) {
                savedAudioTrack = trackController.selectedTracks[TrackSelector.AUDIO];
            }
            trackController.selectTrack(TrackSelector.AUDIO, -1);
        } else {
            if (lastProviderId != null && lastProviderId.equals(getSourceUrl())) {
                if (trackController.selectedTracks[TrackSelector.AUDIO] != savedAudioTrack) {
                    trackController.selectTrack(TrackSelector.AUDIO, savedAudioTrack);
                }
            } else if
                (trackController.selectedTracks[TrackSelector.AUDIO] != 0) {
                trackController.selectTrack(TrackSelector.AUDIO, 0);
            }
        }
    }

    /**
     * Cancels the play timer but keeps the instance, so ensurePlayTimer reuses it.
     */
    final void cancelPlayTimer() {
        if (playTimer != null) {
            playTimer.cancel();
        }
    }

    /**
     * Unlike cancelBufferTimer, this drops the buffer timer so the next BUFFERING state creates a
     * new one. The play timer instance is kept.
     */
    @Override
    public final void cancelTimers() {
        if (playTimer != null) {
            playTimer.cancel();
        }
        if (bufferTimer != null) {
            bufferTimer.cancel();
            bufferTimer = null;
        }
    }

    private void cancelBufferTimer() {
        if (bufferTimer != null) {
            bufferTimer.cancel();
        }
    }

    private void ensurePlayTimer() {
        if (playTimer == null) {
            // Created on first need, then reused until resetPlayback drops it.
            playTimer = new PlayTimeTracker(evaluator, this);
        }
    }

    private void ensureBufferTimer() {
        if (bufferTimer == null) {
            bufferTimer = new BufferTimeTracker(evaluator, player, this);
        }
    }

    @Override
    public final void onPlayerStateChanged(boolean playWhenReady, int newState) {
        String stateString = null;
        switch (newState) {
            case 1:
                stateString = "IDLE";
                break;
            case 3:
                stateString = "BUFFERING";
                break;
            case 5:
                stateString = "ENDED";
                break;
            case 4:
                stateString = "READY";
                break;
            case 2:
                stateString = "PREPARING";
                break;
            default:
                break;
        }

        new StringBuilder("onStateChanged(").append(playWhenReady).append(", ").append(stateString)
                .append("), mItemLoadedCalled == ").append(itemLoaded);

        // The state is stored first because updateLiveState reads it.
        playerState = newState;

        if (newState == 4) {
            updateLiveState();

            // A seek counts as complete at the first READY state after it. The play timer restarts
            // from a reset state.
            if (seekPending) {
                seekPending = false;
                ensurePlayTimer();
                playTimer.reset();
                evaluator.evaluate("triggerEvent('seeked', '" + getProviderId() + "');");
            }

            // itemLoaded is fired only once per item
            if (!itemLoaded) {
                // Both durations are sent in seconds. For example, an itemDurationMs of 90500
                // sends 90.5, and -1 sends 0. The second value is the player's own duration
                // divided by 1000.
                evaluator.evaluate("triggerEvent('itemLoaded', '" + getProviderId()
                        + "', " + (itemDurationMs > 0 ? (float)itemDurationMs/1000f : 0) + ", " + (player.getDuration() / 1000f) + ");");
                itemLoaded = true;
            }

            // READY without playWhenReady means loaded but paused, so no PLAYING event or timer
            // starts.
            if (playWhenReady) {
                // We are playing now
                evaluator.evaluate("triggerEvent('stateChange', '" + getProviderId() + "', 'states.PLAYING');");

                ensurePlayTimer();
                playTimer.start();
                notifyPlaying();
            }
        } else if (newState == 3) {
            // On a first BUFFERING, the event is fired and the buffer timer runs. If either flag
            // is set, the event is skipped but the timer still starts, and both flags are cleared
            // for the next time.
            if (!bufferingNotified && !stalled) {
                cancelPlayTimer();

                ensureBufferTimer();
                bufferTimer.start();

                evaluator.evaluate("triggerEvent('stateChange', '" + getProviderId() + "', 'states.BUFFERING');");
            } else {
                cancelPlayTimer();
                ensureBufferTimer();
                bufferTimer.start();
                bufferingNotified = false;
                stalled = false;
            }
        } else if (newState == 5) {
            // At the end of content both timers stop. Without a playlist controller, COMPLETE
            // fires at once.
            cancelPlayTimer();
            cancelBufferTimer();

            if (playlistController == null) {
                onPlaybackComplete();
            } else {
                // With a playlist controller, completion is posted to its handler and the
                // scheduler is told. The player controller completes here only when no post-roll
                // follows.
                playlistController.mainHandler.post(new CompletionRunnable(playlistController));
                playlistController.scheduler.onContentComplete();
                if (!playlistController.scheduler.hasPostRoll()) {
                    playlistController.playerController.complete();
                }
            }
        }
    }

    /** States come through onPlayerStateChanged. */
    @Override
    public final void onStateChanged(boolean playWhenReady, int state) {
    }

    @Override
    public final void onError(Exception error) {
        // Both error callbacks share one handler.
        onError2(error);
    }

    @Override
    public final void onPlaybackComplete() {
        evaluator.evaluate("triggerEvent('stateChange', '" + getProviderId() + "', 'states.COMPLETE');");
    }

    @Override
    public final void onError2(Exception error) {
        Localizer loc = localizer;
        Throwable throwable = error;
        // Unwraps nested ExoPlaybackExceptions and stops at the first cause of another type. For
        // example, an ExoPlaybackException wrapping an IOException selects the I/O message.
        while (throwable.getCause() != null && throwable instanceof ExoPlaybackException) {
            throwable = throwable.getCause();
        }
        String message = null;
        if (throwable instanceof ExtractorSampleSource.UnrecognizedInputFormatException) {
            message = loc.getString(R.string.jw_error_unrecognized_input_format_exception);
        } else if (throwable instanceof MediaCodecTrackRenderer.DecoderInitializationException) {
            // A decoder failure gets the localized message only when no decoder name is present.
            // Otherwise the raw exception message is used.
            String dim = ((MediaCodecTrackRenderer.DecoderInitializationException) throwable).decoderName;
            if (dim == null) {
                message = loc.getString(R.string.jw_error_decoder_initialization_exception);
            }
        } else if (throwable instanceof IllegalArgumentException) {
            message = loc.getString(R.string.jw_error_illegal_argument_exception);
        } else if (throwable instanceof HttpDataSource.InvalidResponseCodeException) {
            message = loc.getString(R.string.jw_error_invalid_response_code_exception);
        } else if (throwable instanceof HttpDataSource.HttpDataSourceException) {
            message = loc.getString(R.string.jw_error_http_data_source_exception);
        } else if (throwable instanceof IOException) {
            message = loc.getString(R.string.jw_error_io_exception);
        }

        String deferredMessage = message;
        // Falls back to the original exception's own message when no branch matched or the
        // localized string is empty.
        if (deferredMessage == null || deferredMessage.isEmpty()) {
            deferredMessage = error.getMessage();
        }
        evaluator.onError(getProviderId(), deferredMessage, error);

        // Listeners receive the original exception, not the unwrapped cause.
        for (PlaybackListener listener : listeners) {
            if (listener != null) {
                listener.onPlaybackError(error);
            }
        }

        new StringBuilder("onError(): ").append(error).append(" user facing message:").append(deferredMessage);
    }

    @Override
    public final void resume() {
        // If the playlist controller's scheduler does not allow content now, playlist listeners
        // get a resume request and playback is not started.
        super.resume();
        handler.post(new Runnable() {
            public void run() {
                if (playlistController != null) {
                    ImaController controller = playlistController;
                    boolean contentResumable = controller.scheduler == null
                            || controller.scheduler.isContentAllowed();
                    if (!contentResumable) {
                        for (PlaylistListener listener : controller.listeners) {
                            listener.onResumeRequested();
                        }
                        return;
                    }
                }
                playerControl.start();
                // After the pause deadline has passed, a timeshifted stream is reset and reloaded
                // with autostart, not continued from the stale position.
                if (resumePending && resumeDeadlineMs < System.currentTimeMillis()) {
                    resetState();
                    resetPlayback(false);
                    loadItem(true);
                }
            }
        });
    }

    @Override
    public final void pause() {
        super.pause();
        handler.post(new Runnable() {
            public void run() {
                // For timeshifted live streams, remember when the paused position expires so resume reloads the item.
                if (timeshifting && player != null) {
                    // The deadline is now plus the paused position minus the seek offset. For
                    // example, pausing at 30000 ms with offset 0 allows a plain resume for the
                    // next 30 seconds.
                    resumeDeadlineMs = System.currentTimeMillis() + (player.getCurrentPosition() - seekOffsetMs);
                    resumePending = true;
                }

                cancelPlayTimer();
                // Pauses only with an attached player and a control that reports it can pause.
                if (player != null && loader != null && playerControl.canPause()) {
                    playerControl.pause();
                }
            }
        });
    }

    /** The item's audio tracks as the track controller reported them, and the one selected. */
    @Override
    public final String getAudioTracks() {
        // Falls back to the base implementation until a TrackSelector exists, that is, before
        // attachPlayer.
        return trackController == null ? super.getAudioTracks() : TrackSelector.toJson(trackController.audioTracks);
    }

    @Override
    public final int getCurrentAudioTrack() {
        // The selected audio index comes from the track controller once one exists.
        return trackController == null ? super.getCurrentAudioTrack() : trackController.selectedTracks[TrackSelector.AUDIO];
    }

    @Override
    public final void load(final String mediaId, final String providerName, final String loadUrl,
                           final String contentType, final float itemDuration) {
        super.load(mediaId, providerName, loadUrl, contentType, itemDuration);
        handler.post(new Runnable() {
            public void run() {
                // Notify listeners that a new item is being loaded.
                for (PlaybackListener listener : listeners) {
                    listener.onLoadStarted();
                }
                itemLoaded = false;
                seekPending = false;
                PlaybackController controller = PlaybackController.this;

                float duration = itemDuration;
                // The content type is inferred from the URL and passed to the loader by loadItem.
                controller.contentType = MediaUrlType.inferContentType(loadUrl);
                // Seconds become whole milliseconds, so 12.5 becomes 12500 and a fractional
                // millisecond is truncated. -1 stays -1 as the unknown marker.
                controller.itemDurationMs = duration != -1 ? (int) (duration * 1000) : -1;

                // A new item starts from the first audio track rather than the previous item's
                // choice.
                controller.savedAudioTrack = 0;
                resetState();
                // The video view is destroyed. loadItem(false) loads without autostart, so
                // playback waits for play.
                resetPlayback(true);
                loadItem(false);
            }
        });
    }

    @Override
    public final void stop() {
        super.stop();
        handler.post(new Runnable() {
            public void run() {
                // Stopping tears down the player and the video view but does not clear the item
                // settings stored by load.
                resetPlayback(true);
            }
        });
    }

    @Override
    public final void seek(final float position) {
        super.seek(position);
        handler.post(new Runnable() {
            public void run() {
                // Reset time offset because of the seek we're about to do
                seekOffsetMs = 0;

                // A negative position counts back from the end of the current range. For example,
                // -30 s with a range of 300000 ms seeks to 270000 ms.
                float target = position * 1000.0f;
                if (target < 0.0F) {
                    target += rangeDurationMs;
                }

                seekPending = true;
                cancelPlayTimer();
                // The (int) cast limits the target to the int range before it widens to long.
                player.seekTo((long) (int) (target));
                // A seek always leaves the player set to play once ready.
                player.setPlayWhenReady(true);
            }
        });
    }

    @Override
    public final boolean setFullscreen(final boolean fullscreen) {
        super.setFullscreen(fullscreen);
        handler.post(new Runnable() {
            public void run() {
                if (fullscreenHandler.fullscreenListener != null) {
                    if (fullscreen) {
                        fullscreenHandler.fullscreenListener.onFullscreenRequested();
                    } else {
                        fullscreenHandler.fullscreenListener.onFullscreenExitRequested();
                    }
                }
            }
        });
        // Always returns true straight away. The change happens later on the handler, and only if
        // a fullscreen listener is set.
        return true;
    }

    @Override
    public final void setQualityLevel(final int level) {
        super.setQualityLevel(level);
        handler.post(new Runnable() {
            public void run() {
                if (trackController != null) {
                    trackController.selectTrack(TrackSelector.VIDEO, level);
                }
            }
        });
    }

    @Override
    public final void setAudioTrack(final int index) {
        super.setAudioTrack(index);
        handler.post(new Runnable() {
            public void run() {
                if (trackController != null) {
                    trackController.selectTrack(TrackSelector.AUDIO, index);
                }
                // Recording the current URL ties savedAudioTrack to this source for
                // applyAudioTrackSelection.
                lastProviderId = getSourceUrl();
                savedAudioTrack = index;
            }
        });
    }

    @Override
    public final void setAudioDisabled(final boolean disabled) {
        super.setAudioDisabled(disabled);
        handler.post(new Runnable() {
            public void run() {
                audioDisabled = disabled;
                lastProviderId = getSourceUrl();
                // The flag and URL are updated first so applyAudioTrackSelection sees them.
                applyAudioTrackSelection();
            }
        });
    }

    @Override
    public final boolean supportsSource(MediaSource mediaSource) {
        // Any source with a non-null type is accepted.
        return mediaSource.getType() != null;
    }

    @Override
    public final void setSubtitlesTrack(final int index) {
        super.setSubtitlesTrack(index);
        handler.post(new Runnable() {
            public void run() {
                if (trackController != null) {
                    trackController.selectTrack(TrackSelector.SUBS, index);
                }
                // Saved even without a track controller, so attachPlayer can apply it later.
                savedSubtitleTrack = index;
            }
        });
    }

    @Override
    public final synchronized long getCurrentPosition() {
        // getCurrentPosition and getDuration are synchronized on this controller. Both return 0
        // while no player is attached.
        if (player != null) {
            if (timeshifting) {
                // Timeshifted positions are relative to the range end. For example, position
                // 250000, end 300000 and offset 0 give -50000.
                return player.getCurrentPosition() - boundsEndMs - seekOffsetMs;
            } else {
                return player.getCurrentPosition();
            }
        } else {
            return 0;
        }
    }

    @Override
    public final synchronized long getDuration() {
        if (player != null) {
            if (timeshifting) {
                // Timeshifted duration is start minus end, the negated range length. A range from
                // 0 to 300000 gives -300000.
                return boundsStartMs - boundsEndMs;
            } else {
                return player.getDuration();
            }
        } else {
            return 0;
        }
    }

    @Override
    public final void seekTo(final long position) {
        if (player != null) {
            final long localPosition = position;
            player.seekTo(localPosition);
        } else {
            // Spawn a thread that waits for the player to no longer be null and then seeks
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        while (player == null) {
                            Thread.sleep(200);
                        }
                        player.seekTo(position);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }).start();
        }
    }

    @Override
    public final void onDroppedFrames(int droppedFrames) {
    }

    /**
     * Returns the live and timeshift fields to their defaults. playerState goes back to 1 so
     * updateLiveState waits for a later state.
     */
    final void resetState() {
        timeshifting = false;
        live = false;
        boundsStartMs = 0L;
        boundsEndMs = 0L;
        rangeDurationMs = 0L;
        seekOffsetMs = 0;
        playerState = 1;
        resumePending = false;
        resumeDeadlineMs = 0;
    }

    private void updateLiveState() {
        // Live status is only judged after preparation. A player duration of -1 marks the stream
        // as live.
        if (playerState != 1 && playerState != 2) {
            live = (player.getDuration() == -1);
            // For example, a live range of 300000 ms turns timeshifting on, while 60000 ms leaves
            // it off.
            timeshifting = live && (rangeDurationMs > 120000);
        }
    }

    @Override
    public final int getContentType() {
        return contentType;
    }

    private void notifyPlaying() {
        for (PlaybackListener listener : listeners) {
            listener.onPlaying();
        }
    }

    @Override
    public final void onTimeRange(TimeRange timeRange) {
        long[] bounds = new long[2];
        // The bounds array is filled as start then end, in milliseconds.
        timeRange.getCurrentBoundsMs(bounds);
        boundsStartMs = bounds[0];
        boundsEndMs = bounds[1];
        rangeDurationMs = bounds[1] - bounds[0];
        // The live flags are recomputed with the new range length.
        updateLiveState();
    }

    @Override
    public final void onVideoFormatChanged(Format format, int trigger) {
        // visualQuality is only reported when the media has more than one video format.
        if (TrackSelector.getVideoFormats(trackController.player).length > 1) {
            String triggerString = "";
            switch (trigger) {
                case 3:
                    triggerString = "auto";
                    break;
                case 2:
                    triggerString = "api";
                    break;
                case 1:
                    triggerString = "initial choice";
                    break;
            }
            // Slot 0 equal to 0 is reported as auto. onTracksChanged gives the adaptive auto level
            // track index 0.
            boolean isAuto =
                    trackController.selectedTracks[0] == 0;
            QualityLevel selectedQuality = null;

            // The new format is matched to a quality level by width, height and bitrate. If
            // nothing matches, no event fires.
            for (QualityLevel item : trackController.qualityLevels) {
                if (item.getWidth() == format.width && item.getHeight() == format.height &&
                        item.getBitrate() == format.bitrate) {
                    selectedQuality = item;
                    break;
                }
            }

            if (selectedQuality != null) {
                evaluator.evaluate("triggerEvent('visualQuality', '" + getProviderId() + "', " +
                        (isAuto ? "'auto'" : "'manual'") + ", " + selectedQuality.toJson() + ", '" +
                        triggerString + "');");
            }
        }
    }

    @Override
    public final void onVideoSizeChanged(int width, int height, int rotationDegrees, float pixelAspectRatio) {

    }

    @Override
    public final void onVideoSizeChanged(int width, int height, long frameCount, long frameRate) {
    }

    @Override
    public final void addSeekOffset(long offset_ms) {
        // Offsets add up until the next seek or reset clears them.
        seekOffsetMs += offset_ms;
    }

    @Override
    public final void onAudioFormatChanged(Format format, int trigger) {
    }

    @Override
    public final void onProviderInfo(String info) {
    }

    @Override
    public final void onTracksChanged(int trackCount) {
        // The track controller is pointed at the current player on every call, even once the lists
        // are built.
        trackController.player = player;

        // Track lists are only built once per item
        if (trackController.tracksLoaded) {
            return;
        }

        // Video, audio and text formats of the current media
        MediaFormat[] formats0 = TrackSelector.getVideoFormats(player);
        MediaFormat[] formats1 = TrackSelector.getAudioFormats(player);
        MediaFormat[] formats2 = TrackSelector.getTextFormats(player);

        // Finish up quality levels
        if (formats0.length > 0 || formats1.length > 0) {
            trackController.selectedTracks[TrackSelector.VIDEO] =
                    trackController.player.getSelectedTrack(TrackSelector.VIDEO);

            boolean hasAutoLevel = false;
            for (int i = 0, formats0Length = formats0.length; i < formats0Length; i++) {
                MediaFormat format = formats0[i];
                if (format.adaptive) {
                    // An adaptive format is offered as the auto level
                    QualityLevel level = QualityLevelFactory.constructAutoQualityLevel();
                    level.setTrackIndex(0);
                    trackController.qualityLevels.add(level);
                    hasAutoLevel = true;
                } else {
                    QualityLevel level;
                    try {
                        int id = Integer.parseInt(format.trackId);
                        // Without an auto level, a numeric id equal to its index gives an
                        // unlabeled level, and any other id gets a label. With an auto level, only
                        // ids greater than the format count get a label. For example, with no auto
                        // level, trackId "2" at index 2 is plain and "7" at index 2 is labeled
                        // "7".
                        if ((hasAutoLevel || id != i) && (!hasAutoLevel || id > formats0Length)) {
                            level = QualityLevelFactory.constructSimpleQualityLevelLabel(format.width, format.height, format.bitrate, format.trackId);
                        } else {
                            level = QualityLevelFactory.constructSimpleQualityLevel(format.width, format.height, format.bitrate);
                        }
                    } catch (NumberFormatException e) {
                        // Non-numeric ids starting with "video/" give unlabeled levels. Others use
                        // the id as the label.
                        if (format.trackId.startsWith("video/")) {
                            level = QualityLevelFactory.constructSimpleQualityLevel(format.width, format.height, format.bitrate);
                        } else {
                            level = QualityLevelFactory.constructSimpleQualityLevelLabel(format.width, format.height, format.bitrate, format.trackId);
                        }
                    }
                    // The track index keeps each level tied to its format after sorting.
                    level.setTrackIndex(i);
                    trackController.qualityLevels.add(level);
                }
            }
            // Sorting and then reversing puts the levels in descending natural order. The index
            // reported below is a position in this sorted list.
            Collections.sort(trackController.qualityLevels);
            Collections.reverse(trackController.qualityLevels);
            for (int i = 0; i < trackController.qualityLevels.size(); i++) {
                // The event fires only if some level's track index equals the selected video
                // track.
                if (trackController.qualityLevels.get(i).getTrackIndex() == trackController.selectedTracks[TrackSelector.VIDEO]) {
                    // Tell whoever's listening what our levels are and which one is selected
                    trackController.evaluator.evaluate("triggerEvent('qualityLevels', '" + trackController.providerId + "', " +
                            TrackSelector.toJson(trackController.qualityLevels) + ", " + i + ");");
                    break;
                }
            }

            trackController.selectedTracks[TrackSelector.AUDIO] =
                    trackController.player.getSelectedTrack(1);

            for (int i = 0; i < formats1.length; i++) {
                MediaFormat format = formats1[i];
                AudioTrack track = new AudioTrack();
                // Only the audio format at the selected index is marked default.
                track.setDefaultTrack(i == trackController.selectedTracks[TrackSelector.AUDIO]);
                track.setLanguage(format.language);
                // For example, a mime type of "audio/mp4a-latm" gives the group id "mp4a-latm".
                // The track's name is the format's trackId.
                String formatTrackId = format.mimeType.replace("audio/", "");
                track.setGroupId(formatTrackId);
                String formatLanguage = format.trackId;
                track.setName(formatLanguage);
                track.setAutoSelect(true);
                trackController.audioTracks.add(track);
            }


            // Tell whoever's listening about our audio tracks
            trackController.evaluator.evaluate("triggerEvent('audioTracks', '" + trackController.providerId + "', " +
                    TrackSelector.toJson(trackController.audioTracks) + ", " + trackController.selectedTracks[TrackSelector.AUDIO] + ");");

            // Text formats go to the track controller as they are, with no event here.
            trackController.setTextFormats(formats2);

            // Setting this flag stops the lists from being appended again on later track changes
            // for the same item.
            trackController.tracksLoaded = true;
        }
    }


    @Override
    public final void onBufferUpdate(int renderer, long positionMs, long bufferedDurationMs) {
    }

    @Override
    public final void onCues(List<Cue> cues, boolean fromMetadata) { // text track change event
        // The chosen subtitle track is applied on the first non-metadata cue batch with at least
        // one cue, and only while subtitlesApplied is false.
        if (!fromMetadata && !trackController.subtitlesApplied && cues.size() > 0) {
            // Apply the configured subtitle track once cues arrive
            trackController.selectTrack(trackController.textRenderer, trackController.selectedTracks[TrackSelector.SUBS]);
        }
    }

    /**
     * onLoadStarted fires from load, onPlaying fires on READY with playWhenReady, and
     * onPlaybackError fires from onError2 with the original exception.
     */
    public interface PlaybackListener {
        void onPlaying();

        void onPlaybackError(Exception e);

        void onLoadStarted();
    }
}
