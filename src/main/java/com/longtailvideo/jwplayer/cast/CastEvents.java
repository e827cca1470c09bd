package com.longtailvideo.jwplayer.cast;

import androidx.mediarouter.media.MediaRouter;

import com.google.android.gms.cast.CastDevice;

/**
 * What the cast session tells the player, by kind.
 */
public interface CastEvents {

    interface ApplicationListener {
        void onApplicationStatusChanged(String statusText);

        void onApplicationConnected(String applicationStatus, boolean wasLaunched);

        void onApplicationConnectionFailed(int errorCode);

        void onApplicationStopFailed(int errorCode);

        void onApplicationDisconnected(int errorCode);
    }

    interface ConnectionListener {
        void onConnected();

        void onConnectionSuspended(int cause);

        void onDisconnected();

        void onConnectivityRecovered();

        void onConnectionFailed();
    }

    interface DeviceListener {
        void onCastAvailabilityChanged(boolean castPresent);

        void onCastDeviceDetected(MediaRouter.RouteInfo routeInfo);

        void onDeviceSelected(CastDevice castDevice);
    }

    interface ErrorListener {
        void onFailed(int resourceId, int statusCode);
    }

    interface PlayerListener {
        void onVolumeChanged(double value, boolean isMute);

        void onRemoteMediaPlayerMetadataUpdated();

        void onRemoteMediaPlayerStatusUpdated();

        void onMediaLoadResult(int statusCode);
    }
}
