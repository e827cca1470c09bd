/*
 * Stand-in for the Cast Companion Library (not served), members the cast code calls only: its
 * VideoCastManager runs a simulated receiver (selected, connected, launched; media loaded, played,
 * paused, stopped) and tells its consumers as the library would.
 */
package com.google.android.libraries.cast.companionlibrary.cast.callbacks;

import android.view.View;

import androidx.mediarouter.media.MediaRouter;

import com.google.android.gms.cast.ApplicationMetadata;
import com.google.android.gms.cast.CastDevice;
import com.google.android.gms.cast.MediaQueueItem;
import com.google.android.gms.cast.TextTrackStyle;
import com.google.android.gms.common.ConnectionResult;

import java.util.List;
import java.util.Locale;

/** What the cast session tells its consumers. */
public interface VideoCastConsumer {
    void onApplicationStatusChanged(String applicationStatus);

    void onApplicationConnected(ApplicationMetadata applicationMetadata, String sessionId, boolean wasLaunched);

    void onApplicationConnectionFailed(int errorCode);

    void onApplicationStopFailed(int errorCode);

    void onVolumeChanged(double value, boolean mute);

    void onApplicationDisconnected(int errorCode);

    void onRemoteMediaPlayerMetadataUpdated();

    void onRemoteMediaPlayerStatusUpdated();

    void onDataMessageReceived(String message);

    void onDataMessageSendFailed(int error);

    void onTextTrackStyleChanged(TextTrackStyle textTrackStyle);

    void onTextTrackEnabledChanged(boolean isEnabled);

    void onTextTrackLocaleChanged(Locale locale);

    void onMediaQueueOperationResult(int operationId, int status);

    void onMediaQueueUpdated(List<MediaQueueItem> queueItems, MediaQueueItem item, int repeatMode, boolean shuffle);

    void onNamespaceRemoved();

    void onReconnectionStatusChanged(int status);

    void onRemoteMediaPreloadStatusUpdated(MediaQueueItem item);

    void onUiVisibilityChanged(boolean visible);

    void onUpcomingPlayClicked(View view, MediaQueueItem upcomingItem);

    void onUpcomingStopClicked(View view, MediaQueueItem upcomingItem);

    void onMediaLoadResult(int statusCode);

    void onDisconnectionReason(int reason);

    void onConnected();

    void onConnectionSuspended(int cause);

    void onDisconnected();

    void onConnectionFailed(ConnectionResult result);

    void onCastDeviceDetected(MediaRouter.RouteInfo info);

    void onDeviceSelected(CastDevice device, MediaRouter.RouteInfo info);

    void onCastAvailabilityChanged(boolean available);

    void onConnectivityRecovered();

    void onFailed(int resourceId, int statusCode);

    void onRouteRemoved(MediaRouter.RouteInfo info);
}
