/*
 * Plays IMA video ads through the JW Player AdManager and turns ExoPlayer state changes from the
 * AdPlayback into IMA VideoAdPlayerCallback events. loadAd creates a new playback from the ad URL
 * and saved position, and playAd hides content and starts it. pauseAd releases the playback but
 * keeps its position, so a later playAd or resumeAd recreates it where it stopped. stopAd ends the
 * ad and resets the saved position, and callbacks fire only while adActive is set.
 */
package com.longtailvideo.jwplayer.ads;

import com.google.ads.interactivemedia.v3.api.player.VideoAdPlayer;
import com.google.ads.interactivemedia.v3.api.player.VideoProgressUpdate;
import com.google.android.exoplayer.ExoPlayer;
import com.google.android.exoplayer.util.PlayerControl;
import com.longtailvideo.jwplayer.player.AdManager;
import com.longtailvideo.jwplayer.player.AdPlayback;
import com.longtailvideo.jwplayer.player.AdPlayback.AdPlaybackListener;
import com.longtailvideo.jwplayer.core.JsEvaluator;
import com.longtailvideo.jwplayer.core.watchers.PlayWatcher;
import com.longtailvideo.jwplayer.core.watchers.StateWatcher;

import java.util.ArrayList;
import java.util.List;

/**
 * An implementation of VideoAdPlayer which handles playing IMA video advertisements with JW Player.
 */
public final class JwVideoAdPlayer implements VideoAdPlayer, AdPlaybackListener {
    /**
     * Passed to each PlayWatcher built in onStateChanged.
     */
    AdEventBridge eventBridge;
    private final AdManager adManager;
    private final JsEvaluator playerCore;
    private AdPlayback adPlayback;
    private PlayerControl playerControl;
    private String adUrl;
    private PlayWatcher playWatcher;
    private StateWatcher stateWatcher;
    /**
     * Gates every callback notification; playAd and loadAd set it and only stopAd clears it.
     */
    boolean adActive = false;
    private final List<VideoAdPlayer.VideoAdPlayerCallback> callbacks = new ArrayList<VideoAdPlayer.VideoAdPlayerCallback>(1);
    /**
     * Last known ad position and duration, -1 when none; the position seeds createPlayback so a
     * released ad restarts where it was paused.
     */
    private long savedPosition = -1, savedDuration = -1;

    public JwVideoAdPlayer(AdManager adManager, JsEvaluator playerCore) {
        super();
        this.playerCore = playerCore;
        this.adManager = adManager;
    }

    private void notifyResume() {
        if (adActive) {
            for (VideoAdPlayerCallback callback : callbacks) {
                callback.onResume();
            }
        }
    }

    /**
     * Reports the live position only while an ad is active and its playback knows its duration;
     * otherwise IMA gets VIDEO_TIME_NOT_READY. Each report also refreshes the saved values.
     */
    @Override
    public VideoProgressUpdate getAdProgress() {
        if (adActive && adPlayback != null && adPlayback.getDuration() != -1) {
            savedPosition = adPlayback.getCurrentPosition();
            savedDuration = adPlayback.getDuration();
            return new VideoProgressUpdate(savedPosition, savedDuration);
        }
        else
            return VideoProgressUpdate.VIDEO_TIME_NOT_READY;
    }

    /**
     * After pauseAd dropped the playback, reloads the last URL from the saved position and tells
     * callbacks the ad resumed; in every case content is marked inactive before playback starts.
     */
    @Override
    public void playAd() {
        adActive = true;
        if (adPlayback == null) {
            loadAd(adUrl);
            notifyResume();
        }
        playerCore.setContentActive(false);
        playerControl.start();
    }

    /**
     * Old watchers are stopped and discarded because they hold the previous playback; any playback
     * the manager still holds is released before a new one is created at savedPosition with this
     * object as its listener.
     */
    @Override
    public void loadAd(String url) {
        adActive = true;
        adUrl = url;
        stopPlayWatcher();
        stopStateWatcher();
        playWatcher = null;
        stateWatcher = null;
        if (adManager.getPlayback() != null)
            adManager.release(true);

        adPlayback = adManager.createPlayback(adUrl, savedPosition);
        adPlayback.setListener(this);
        playerControl = adPlayback.getPlayerControl();
    }

    /**
     * Hands control back to content and forgets the saved position, so the next loadAd starts from
     * the beginning.
     */
    @Override
    public void stopAd() {
        stopPlayWatcher();
        stopStateWatcher();
        playerCore.setContentActive(true);
        adManager.release(true);
        adPlayback = null;
        savedPosition = savedDuration = -1;
        adActive = false;
    }

    /**
     * Releases the playback with false rather than true and keeps its position for playAd or
     * resumeAd to rebuild from; callbacks hear of the pause even when no playback existed.
     */
    @Override
    public void pauseAd() {

        if (adPlayback != null) {
            stopPlayWatcher();
            stopStateWatcher();

            savedPosition = adPlayback.getCurrentPosition();
            adManager.release(false);
            adPlayback = null;
        }

        if (adActive) {
            for (VideoAdPlayerCallback callback : callbacks) {
                callback.onPause();
            }
        }
    }

    /**
     * Rebuilds and restarts the ad only when the manager's playback is no longer this player's.
     */
    @Override
    public void resumeAd() {
        if (adManager.getPlayback() != adPlayback) {
            loadAd(adUrl);
            playAd();
        }
        notifyResume();
    }

    @Override
    public void addCallback(VideoAdPlayerCallback callback) {
        callbacks.add(callback);
    }

    @Override
    public void removeCallback(VideoAdPlayerCallback callback) {
        callbacks.remove(callback);
    }

    private void stopPlayWatcher() {
        if (playWatcher != null)
            playWatcher.stopWatching();
    }

    private void stopStateWatcher() {
        if (stateWatcher != null)
            stateWatcher.stopWatching();
    }

    /**
     * Idle and preparing are ignored. Buffering swaps the play watcher for the state watcher,
     * ready reports play and starts the play watcher when playWhenReady is true, and ended stops
     * both watchers and reports the end.
     */
    @Override
    public void onStateChanged(boolean playWhenReady, int state) {
        switch (state) {

            case ExoPlayer.STATE_IDLE:
            case ExoPlayer.STATE_PREPARING:
                break;
            case ExoPlayer.STATE_BUFFERING:
                stopPlayWatcher();
                // Watchers are built with the adPlayback current at that time and reused until
                // the next loadAd.
                if (stateWatcher == null) {
                    stateWatcher = new StateWatcher(playerCore, adPlayback);
                }
                stateWatcher.startWatching();
                break;
            case ExoPlayer.STATE_READY:
                if (adActive) {
                    for (VideoAdPlayerCallback callback : callbacks) {
                        callback.onPlay();
                    }
                    playerCore.onAdPlay();
                }
                if (playWatcher == null) {
                    playWatcher = new PlayWatcher(adPlayback, eventBridge);
                }
                if (playWhenReady) {
                    playWatcher.startWatching();
                }
                break;
            case ExoPlayer.STATE_ENDED:
                stopPlayWatcher();
                stopStateWatcher();
                if (adActive) {
                    for (VideoAdPlayerCallback callback : callbacks) {
                        callback.onEnded();
                    }
                }
                break;
        }
    }

    /**
     * Errors are printed, and reported to callbacks only while an ad is active.
     */
    @Override
    public void onError(Exception e) {
        e.printStackTrace();
        if (adActive) {
            for (VideoAdPlayerCallback callback : callbacks) {
                callback.onError();
            }
        }
    }

    @Override
    public void onVideoSizeChanged(int width, int height, int unappliedRotationDegrees, float pixelWidthHeightRatio) {

    }

    /**
     * Releases only when the manager still holds this player's playback, so a playback created
     * elsewhere is left alone.
     */
    public void releaseAd() {
        if (adPlayback != null && adManager.getPlayback() == adPlayback) {
            adManager.release(true);
            adPlayback = null;
        }
    }
}
