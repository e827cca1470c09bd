/*
 * Stand-in for the Cast Companion Library (not served), members the cast code calls only: its
 * VideoCastManager runs a simulated receiver (selected, connected, launched; media loaded, played,
 * paused, stopped) and tells its consumers as the library would.
 */
package com.google.android.libraries.cast.companionlibrary.cast;

import androidx.mediarouter.media.MediaRouter;

import com.google.android.gms.cast.ApplicationMetadata;
import com.google.android.gms.cast.CastDevice;
import com.google.android.gms.cast.MediaInfo;
import com.google.android.gms.cast.MediaStatus;
import com.google.android.gms.cast.RemoteMediaPlayer;
import com.google.android.libraries.cast.companionlibrary.cast.callbacks.VideoCastConsumer;
import com.google.android.libraries.cast.companionlibrary.cast.exceptions.CastException;
import com.google.android.libraries.cast.companionlibrary.cast.exceptions.NoConnectionException;
import com.google.android.libraries.cast.companionlibrary.cast.exceptions.TransientNetworkDisconnectionException;

import java.util.concurrent.CopyOnWriteArraySet;

/** The cast session with the simulated receiver. */
public class VideoCastManager {
    private static final int STATUS_SUCCESS = 0;
    private static final int DURATION_MS = 60000;
    private final CopyOnWriteArraySet<VideoCastConsumer> consumers = new CopyOnWriteArraySet<>();
    private CastDevice device;
    private MediaInfo media;
    private RemoteMediaPlayer remotePlayer;
    private MediaStatus status;
    private long[] activeTrackIds = new long[0];

    public void addVideoCastConsumer(VideoCastConsumer consumer) {
        consumers.add(consumer);
    }

    /** The route was chosen: the device is selected, connected, and the receiver application launched. */
    public void selectDevice(MediaRouter.RouteInfo route) {
        device = new CastDevice(route.getName());
        for (VideoCastConsumer consumer : consumers) {
            consumer.onDeviceSelected(device, route);
        }
        for (VideoCastConsumer consumer : consumers) {
            consumer.onConnected();
        }
        for (VideoCastConsumer consumer : consumers) {
            if (device != null) {
                consumer.onApplicationConnected(new ApplicationMetadata(), "session-" + route.getName().hashCode(), true);
            }
        }
    }

    public boolean isConnected() {
        return device != null;
    }

    public void disconnect() {
        if (device == null) {
            return;
        }
        device = null;
        media = null;
        remotePlayer = null;
        status = null;
        for (VideoCastConsumer consumer : consumers) {
            consumer.onDisconnected();
        }
    }

    private void checkConnected() throws NoConnectionException {
        if (device == null) {
            throw new NoConnectionException("Not connected to a cast device");
        }
    }

    public void loadMedia(MediaInfo media, boolean autoPlay, int positionMs)
            throws TransientNetworkDisconnectionException, NoConnectionException {
        checkConnected();
        this.media = media;
        remotePlayer = new RemoteMediaPlayer(positionMs, DURATION_MS);
        setStatus(autoPlay ? MediaStatus.PLAYER_STATE_PLAYING : MediaStatus.PLAYER_STATE_PAUSED, MediaStatus.IDLE_REASON_NONE);
        for (VideoCastConsumer consumer : consumers) {
            consumer.onMediaLoadResult(STATUS_SUCCESS);
        }
    }

    private void setStatus(int state, int idleReason) {
        status = new MediaStatus(state, idleReason);
        if (remotePlayer != null) {
            remotePlayer.setPlaying(state == MediaStatus.PLAYER_STATE_PLAYING);
        }
        for (VideoCastConsumer consumer : consumers) {
            consumer.onRemoteMediaPlayerStatusUpdated();
        }
    }

    public boolean isRemoteMediaLoaded() throws TransientNetworkDisconnectionException, NoConnectionException {
        checkConnected();
        return media != null;
    }

    public boolean isRemoteMediaPlaying() throws TransientNetworkDisconnectionException, NoConnectionException {
        checkConnected();
        return status != null && status.getPlayerState() == MediaStatus.PLAYER_STATE_PLAYING;
    }

    public void play() throws CastException, TransientNetworkDisconnectionException, NoConnectionException {
        checkConnected();
        setStatus(MediaStatus.PLAYER_STATE_PLAYING, MediaStatus.IDLE_REASON_NONE);
    }

    public void pause() throws CastException, TransientNetworkDisconnectionException, NoConnectionException {
        checkConnected();
        setStatus(MediaStatus.PLAYER_STATE_PAUSED, MediaStatus.IDLE_REASON_NONE);
    }

    public void stop() throws CastException, TransientNetworkDisconnectionException, NoConnectionException {
        checkConnected();
        setStatus(MediaStatus.PLAYER_STATE_IDLE, MediaStatus.IDLE_REASON_NONE);
    }

    public void seek(int positionMs) throws TransientNetworkDisconnectionException, NoConnectionException {
        checkConnected();
        if (remotePlayer != null) {
            remotePlayer.seek(positionMs);
        }
    }

    public void setActiveTrackIds(long[] trackIds) throws TransientNetworkDisconnectionException, NoConnectionException {
        checkConnected();
        activeTrackIds = trackIds;
    }

    public MediaStatus getMediaStatus() {
        return status;
    }

    public RemoteMediaPlayer getRemoteMediaPlayer() {
        return remotePlayer;
    }

    public MediaInfo getRemoteMediaInformation() throws TransientNetworkDisconnectionException, NoConnectionException {
        checkConnected();
        return media;
    }
}
