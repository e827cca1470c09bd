/*
 * Receives VideoCastConsumer callbacks and relays some of them to five listener sets grouped by
 * kind: device, application, connection, player and error. Each relaying method loops over the
 * matching set and calls the listener method of the same name, often passing fewer or reshaped
 * arguments. Callbacks that have no relay leave every listener untouched.
 */
package com.longtailvideo.jwplayer.cast;

import android.view.View;

import androidx.mediarouter.media.MediaRouter;

import com.google.android.gms.cast.ApplicationMetadata;
import com.google.android.gms.cast.CastDevice;
import com.google.android.gms.cast.MediaQueueItem;
import com.google.android.gms.cast.TextTrackStyle;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.libraries.cast.companionlibrary.cast.callbacks.VideoCastConsumer;

import java.util.List;
import java.util.Locale;
import java.util.concurrent.CopyOnWriteArraySet;

/**
 * Forwards the VideoCastConsumer callbacks to the registered CastEvents listeners.
 */
public final class CastEventDispatcher implements VideoCastConsumer {
    /**
     * Copy-on-write sets: a listener is held once however often it is added, a loop runs over a
     * snapshot in insertion order, and listeners may be added or removed during a dispatch without
     * disturbing it. The fields are package-private, so classes in this package can reach them
     * directly.
     */
    CopyOnWriteArraySet<CastEvents.DeviceListener> deviceListeners = new CopyOnWriteArraySet<>();
    CopyOnWriteArraySet<CastEvents.ApplicationListener> applicationListeners = new CopyOnWriteArraySet<>();
    CopyOnWriteArraySet<CastEvents.ConnectionListener> connectionListeners = new CopyOnWriteArraySet<>();
    CopyOnWriteArraySet<CastEvents.PlayerListener> playerListeners = new CopyOnWriteArraySet<>();
    CopyOnWriteArraySet<CastEvents.ErrorListener> errorListeners = new CopyOnWriteArraySet<>();

    public CastEventDispatcher() {
    }

    @Override
    public void onApplicationStatusChanged(String applicationStatus) {
    }

    @Override
    public void onApplicationConnected(ApplicationMetadata applicationMetadata, String sessionId, boolean wasLaunched) {
        // The metadata is dropped and the session id goes into the listener's first parameter,
        // which CastController names applicationStatus.
        for (CastEvents.ApplicationListener applicationListener : applicationListeners) {
            applicationListener.onApplicationConnected(sessionId, wasLaunched);
        }
    }

    @Override
    public void onApplicationConnectionFailed(int errorCode) {
        // A listener that throws ends the loop, so the listeners after it miss the event; the same
        // holds for every relay in this class.
        for (CastEvents.ApplicationListener applicationListener : applicationListeners) {
            applicationListener.onApplicationConnectionFailed(errorCode);
        }
    }

    @Override
    public void onApplicationStopFailed(int errorCode) {
        for (CastEvents.ApplicationListener applicationListener : applicationListeners) {
            applicationListener.onApplicationStopFailed(errorCode);
        }
    }

    /**
     * Called when the volume of the Cast device has changed.
     *
     * @param value  New volume.
     * @param mute True if Cast device is muted.
     */
    @Override
    public void onVolumeChanged(double value, boolean mute) {
        new StringBuilder("onVolumeChanged(value, isMute), ")
                .append("value: ").append(value)
                .append(" isMute: ").append(mute);
        // Volume and mute flag pass through unchanged to each player listener.
        for (CastEvents.PlayerListener playerListener : playerListeners) {
            playerListener.onVolumeChanged(value, mute);
        }
    }

    @Override
    public void onApplicationDisconnected(int errorCode) {
        // Only the error code reaches application listeners.
        for (CastEvents.ApplicationListener applicationListener : applicationListeners) {
            applicationListener.onApplicationDisconnected(errorCode);
        }
    }

    @Override
    public void onRemoteMediaPlayerMetadataUpdated() {
        for (CastEvents.PlayerListener playerListener : playerListeners) {
            playerListener.onRemoteMediaPlayerMetadataUpdated();
        }
    }

    @Override
    public void onRemoteMediaPlayerStatusUpdated() {
        // No status is passed along; a listener such as CastController reads the current media
        // status itself.
        for (CastEvents.PlayerListener playerListener : playerListeners) {
            playerListener.onRemoteMediaPlayerStatusUpdated();
        }
    }

    @Override
    public void onDataMessageReceived(String message) {

    }

    @Override
    public void onDataMessageSendFailed(int error) {

    }

    @Override
    public void onTextTrackStyleChanged(TextTrackStyle textTrackStyle) {
        for (CastEvents.PlayerListener playerListener : playerListeners) {
        }
    }

    @Override
    public void onTextTrackEnabledChanged(boolean isEnabled) {
        for (CastEvents.PlayerListener playerListener : playerListeners) {
        }
    }

    @Override
    public void onTextTrackLocaleChanged(Locale locale) {
        new StringBuilder("onTextTrackLocaleChanged(locale), ")
                .append("locale: ").append(locale);
        for (CastEvents.PlayerListener playerListener : playerListeners) {

        }
    }

    @Override
    public void onMediaQueueOperationResult(int operationId, int status) {

    }

    @Override
    public void onMediaQueueUpdated(List<MediaQueueItem> queueItems, MediaQueueItem item,
                                    int repeatMode, boolean shuffle) {

    }

    @Override
    public void onNamespaceRemoved() {

    }

    @Override
    public void onReconnectionStatusChanged(int status) {
    }

    @Override
    public void onRemoteMediaPreloadStatusUpdated(MediaQueueItem item) {

    }

    @Override
    public void onUiVisibilityChanged(boolean visible) {

    }

    @Override
    public void onUpcomingPlayClicked(View view, MediaQueueItem upcomingItem) {

    }

    @Override
    public void onUpcomingStopClicked(View view, MediaQueueItem upcomingItem) {

    }

    @Override
    public void onMediaLoadResult(int statusCode) {
        // The raw status code is relayed, and each listener decides per code whether it is a
        // success or an error.
        for (CastEvents.PlayerListener playerListener : playerListeners) {
            playerListener.onMediaLoadResult(statusCode);
        }
    }

    @Override
    public void onDisconnectionReason(int reason) {
    }

    @Override
    public void onConnected() {
        // Connection events go only to connection listeners; among them CastController acts on
        // onDisconnected alone.
        for (CastEvents.ConnectionListener connectionListener : connectionListeners) {
            connectionListener.onConnected();
        }
    }

    @Override
    public void onConnectionSuspended(int cause) {
        for (CastEvents.ConnectionListener connectionListener : connectionListeners) {
            connectionListener.onConnectionSuspended(cause);
        }
    }

    @Override
    public void onDisconnected() {
        for (CastEvents.ConnectionListener connectionListener : connectionListeners) {
            connectionListener.onDisconnected();
        }
    }

    @Override
    public void onConnectionFailed(ConnectionResult result) {
        new StringBuilder("onConnectionFailed(result), ")
                .append("result: ").append(result);
        // Listeners learn only that the connection failed; the ConnectionResult is not passed on.
        for (CastEvents.ConnectionListener connectionListener : connectionListeners) {
            connectionListener.onConnectionFailed();
        }
    }

    @Override
    public void onCastDeviceDetected(MediaRouter.RouteInfo info) {
        new StringBuilder("onCastDeviceDetected(info), ")
                .append("info.getName(): ").append(info.getName());
        for (CastEvents.DeviceListener deviceListener : deviceListeners) {
            // The route info is passed through unchanged to device listeners.
            deviceListener.onCastDeviceDetected(info);
        }
    }

    @Override
    public void onDeviceSelected(CastDevice device, MediaRouter.RouteInfo info) {
        // Only the CastDevice is passed on and the route info is dropped; CastController uses this
        // call to capture the start position and provider id.
        for (CastEvents.DeviceListener deviceListener : deviceListeners) {
            deviceListener.onDeviceSelected(device);
        }
    }

    @Override
    public void onCastAvailabilityChanged(boolean available) {
        // The availability flag goes unchanged to device listeners.
        for (CastEvents.DeviceListener deviceListener : deviceListeners) {
            deviceListener.onCastAvailabilityChanged(available);
        }
    }

    @Override
    public void onConnectivityRecovered() {
        // Recovery is relayed with no arguments to connection listeners.
        for (CastEvents.ConnectionListener connectionListener : connectionListeners) {
            connectionListener.onConnectivityRecovered();
        }
    }

    @Override
    public void onFailed(int resourceId, int statusCode) {
        new StringBuilder("onFailed(resourceId, statusCode), ")
                .append("resourceId: ").append(resourceId)
                .append(" statusCode: ").append(statusCode);
        // Resource and status ids are relayed unchanged to error listeners.
        for (CastEvents.ErrorListener errorListener : errorListeners) {
            errorListener.onFailed(resourceId, statusCode);
        }
    }

    @Override
    public void onRouteRemoved(MediaRouter.RouteInfo info) {

    }
}
