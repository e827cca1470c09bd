/*
 * Plays media on a cast receiver as the playback controller at index 1. It turns load, resume,
 * pause, seek, stop and track changes into calls on the CastManager and its video cast manager,
 * and reports results as script events through evaluator. Loading runs on a background thread that
 * waits for the receiver to go idle, builds MediaInfo from the config or the matching playlist
 * item, and hands it to the receiver. A PlayTimeTracker in progressTimer drives progress while
 * playing: resume creates and starts it, while pause, stop and a missing remote player cancel it
 * and set it to null. Connection exceptions from transport calls are printed, not reported.
 */
package com.longtailvideo.jwplayer.cast;

import com.google.android.gms.cast.MediaInfo;
import com.google.android.gms.cast.MediaStatus;
import com.google.android.gms.cast.MediaTrack;
import com.google.android.gms.cast.RemoteMediaPlayer;
import com.google.android.libraries.cast.companionlibrary.cast.exceptions.CastException;
import com.google.android.libraries.cast.companionlibrary.cast.exceptions.NoConnectionException;
import com.google.android.libraries.cast.companionlibrary.cast.exceptions.TransientNetworkDisconnectionException;
import com.longtailvideo.jwplayer.configuration.PlayerConfig;
import com.longtailvideo.jwplayer.core.playback.BasePlaybackController;
import com.longtailvideo.jwplayer.core.timing.PlayTimeTracker;
import com.longtailvideo.jwplayer.media.playlists.MediaSource;
import com.longtailvideo.jwplayer.media.playlists.PlaylistItem;

import java.util.Iterator;
import java.util.List;

public final class CastPlayer extends BasePlaybackController implements TrackInfoListener {

    /**
     * Shared with CastController, which also creates and starts it on connect; null means no
     * tracker exists.
     */
    PlayTimeTracker progressTimer;
    CastManager castManager;

    public CastPlayer(CastManager castManager, PlayerConfig config) {
        super(config);
        this.castManager = castManager;
    }

    @Override
    public void load(String id, String providerName, String url, String type, float startPosition) {
        super.load(id, providerName, url, type, startPosition);

        // Any loaded receiver media and the tracker are stopped before the new load starts.
        stop();

        // An unsupported url is reported as an error for this id, and nothing is sent to the
        // receiver.
        if (MediaInfoFactory.isSupportedMedia(url)) {
            // The float is cast to int before multiplying, so 12.7 s gives 12000 ms; any start
            // above 0 also turns on autoplay, so a start at 0 loads without playing.
            MediaLoadThread loadThread = new MediaLoadThread(url, evaluator.getConfig(),
                    startPosition > 0.0F, (int) startPosition * 1000);
            loadThread.start();
        } else {
            evaluator.onError(id, "Unable to Cast: Media format is unsupported.", null);
        }
    }

    @Override
    public void resume() {
        super.resume();

        if (progressTimer == null) {
            progressTimer = new PlayTimeTracker(evaluator, this);
        }

        try {
            // Until remote media is loaded nothing is played and no PLAYING event is sent, though
            // the tracker is already created.
            if (castManager.isRemoteMediaLoaded()) {
                // Start cast progress tracker
                castManager.videoCastManager.play();
                progressTimer.start();

                evaluator.evaluate("triggerEvent('stateChange', '" + getProviderId() + "', 'states.PLAYING');");
            }
        } catch (CastException | TransientNetworkDisconnectionException
                | NoConnectionException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void pause() {
        super.pause();

        try {
            if (castManager.isRemoteMediaLoaded()) {
                // Stop cast progress tracker
                castManager.videoCastManager.pause();
                // Setting it to null makes the next resume build a fresh tracker.
                if (progressTimer != null) {
                    progressTimer.cancel();
                    progressTimer = null;
                }
            }
        } catch (CastException | TransientNetworkDisconnectionException
                | NoConnectionException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void seek(float pos) {
        super.seek(pos);

        try {
            if (castManager.isRemoteMediaLoaded()) {
                // A paused receiver is told to play before seeking, so a seek leaves it playing;
                // pos 42.9 sends 42000 ms.
                if (castManager.isRemoteMediaPlaying()) {
                    castManager.seek((int) pos * 1000);
                } else {
                    castManager.videoCastManager.play();
                    castManager.seek((int) pos * 1000);
                }

                evaluator.evaluate("triggerEvent('seeked', '" + getProviderId() + "');");
            }
        } catch (CastException | TransientNetworkDisconnectionException
                | NoConnectionException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void stop() {
        super.stop();

        try {
            // The tracker is cancelled even when no media is loaded, but an exception from the
            // loaded check or the stop call skips the cancel.
            if (castManager.isRemoteMediaLoaded()) {
                castManager.videoCastManager.stop();
            }

            // Stop cast progress tracker
            if (progressTimer != null) {
                progressTimer.cancel();
                progressTimer = null;
            }
        } catch (CastException | TransientNetworkDisconnectionException
                | NoConnectionException e) {
            e.printStackTrace();
        }
    }

    @Override
    public String getCurrentFile() {
        return super.getCurrentFile();
    }

    @Override
    public int getPlaylistIndex() {
        return super.getPlaylistIndex();
    }

    @Override
    public void setPlaylistIndex(int index) {
        super.setPlaylistIndex(index);
    }

    @Override
    public void setActiveTrack(int index) {
        super.setActiveTrack(index);

        try {
            // An index above 0 activates that track id only when the receiver's current media has
            // a track with that id; 0 or below clears all active tracks.
            if (index > 0) {
                List<MediaTrack> mediaTracks = castManager.videoCastManager.getRemoteMediaInformation().getMediaTracks();
                for (MediaTrack track : mediaTracks) {
                    if (track.getId() == index) {
                        castManager.setActiveTrackIds(new long[] { index });
                    }
                }
            } else {
                castManager.setActiveTrackIds(new long[] { });
            }
        } catch (NoConnectionException | TransientNetworkDisconnectionException e) {
            e.printStackTrace();
        }
    }

    @Override
    public long getCurrentPosition() {
        RemoteMediaPlayer remoteMediaPlayer = castManager.videoCastManager.getRemoteMediaPlayer();
        // Without a remote player the method returns -1 and the tracker is cancelled and cleared.
        if (remoteMediaPlayer == null) {
            if (progressTimer != null) {
                progressTimer.cancel();
                progressTimer = null;
            }
            return -1;
        }
        return remoteMediaPlayer.getApproximateStreamPosition();
    }

    @Override
    public long getDuration() {
        RemoteMediaPlayer remoteMediaPlayer = castManager.videoCastManager.getRemoteMediaPlayer();
        // Same fallback as getCurrentPosition: -1 and a cancelled tracker.
        if (remoteMediaPlayer == null) {
            if (progressTimer != null) {
                progressTimer.cancel();
                progressTimer = null;
            }
            return -1;
        }
        return remoteMediaPlayer.getStreamDuration();
    }

    @Override
    public boolean setFullscreen(boolean state) {
        super.setFullscreen(state);
        // Returns false whatever the base call does.
        return false;
    }

    @Override
    public boolean supportsSource(MediaSource source) {
        // Any source with a type is accepted; the supported-format check happens later, in load.
        return source.getType() != null;
    }

    /**
     * Runs the receiver load off the caller's thread, because it may wait in 200 ms steps for the
     * receiver to go idle.
     */
    private final class MediaLoadThread extends Thread {
        private String mediaUrl;
        private PlayerConfig config;
        private boolean autoPlay;
        private int startPosition;

        public MediaLoadThread(String url, PlayerConfig config, boolean autoPlay, int startPosition) {
            this.mediaUrl = url;
            this.config = config;
            this.autoPlay = autoPlay;
            this.startPosition = startPosition;
        }

        @Override
        public void run() {
            try {
                // Wait until the receiver is idle before loading new media
                while (castManager.videoCastManager.getMediaStatus() != null &&
                        castManager.videoCastManager.getMediaStatus().getPlayerState() != MediaStatus.PLAYER_STATE_IDLE) {
                    // The wait also ends at once when the media status is null.
                    Thread.sleep(200);
                }

                MediaInfo mediaInfo;
                // When the url is the config's single file, metadata comes from the config and no
                // tracks are sent; otherwise the playlist is searched.
                if (config.getFile() == null || !config.getFile().equals(mediaUrl)) {
                    // Find the playlist item that holds the media url
                    Iterator<PlaylistItem> items = config.getPlaylist().iterator();
                    itemLoop:
                    while (true) {
                        if (!items.hasNext()) {
                            // When no item matches, an IllegalArgumentException is raised; none of
                            // the catch clauses below handles it, so it leaves run and nothing is
                            // loaded.
                            throw new IllegalArgumentException("Could not build MediaInfo for: " + mediaUrl);
                        }
                        PlaylistItem item = items.next();
                        // An item matches on its own file or on any of its source files; the first
                        // match in playlist order wins, and the labelled break leaves both loops.
                        if (item.getFile() != null && mediaUrl.equals(item.getFile())) {
                            mediaInfo = MediaInfoFactory.buildMediaInfo(mediaUrl,
                                    MediaInfoFactory.buildItemMetadata(item), MediaInfoFactory.buildTracks(item));
                            break;
                        }
                        if (item.getSources() != null) {
                            for (MediaSource source : item.getSources()) {
                                if (source.getFile().equals(mediaUrl)) {
                                    mediaInfo = MediaInfoFactory.buildMediaInfo(mediaUrl,
                                            MediaInfoFactory.buildItemMetadata(item), MediaInfoFactory.buildTracks(item));
                                    break itemLoop;
                                }
                            }
                        }
                    }
                } else {
                    mediaInfo = MediaInfoFactory.buildMediaInfo(mediaUrl,
                            MediaInfoFactory.buildConfigMetadata(config), null);
                }

                // startPosition is already in milliseconds here.
                castManager.videoCastManager.loadMedia(mediaInfo, autoPlay, startPosition);
            } catch (InterruptedException e) {
                // Both failure kinds are reported through evaluator with this controller's
                // provider id.
                evaluator.onError(getProviderId(), "Loading failed.", e);
                e.printStackTrace();
            } catch (TransientNetworkDisconnectionException | NoConnectionException e) {
                evaluator.onError(getProviderId(), "Loading failed: No connection to Chromecast. Try reconnecting.", e);
            }
        }
    }

    @Override
    public void sendTrackInfo() {
        // Nothing is sent while no provider id is set.
        if (getProviderId() != null) {
            // Empty quality-level and audio-track lists with index 0 tell the script there is
            // nothing to choose while casting.
            evaluator.evaluate("triggerEvent('qualityLevels', '" + getProviderId() + "', [], 0);");
            evaluator.evaluate("triggerEvent('audioTracks', '" + getProviderId() + "', [], 0);");
        }
    }
}
