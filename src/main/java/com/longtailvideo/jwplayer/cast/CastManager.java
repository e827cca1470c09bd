package com.longtailvideo.jwplayer.cast;

import android.content.Context;
import android.view.Menu;
import android.view.MenuItem;

import androidx.mediarouter.media.MediaRouter;

import com.google.android.gms.cast.MediaInfo;
import com.google.android.libraries.cast.companionlibrary.cast.VideoCastManager;
import com.google.android.libraries.cast.companionlibrary.cast.exceptions.NoConnectionException;
import com.google.android.libraries.cast.companionlibrary.cast.exceptions.TransientNetworkDisconnectionException;
import com.longtailvideo.jwplayer.configuration.PlayerConfig;
import com.longtailvideo.jwplayer.media.playlists.PlaylistItem;

import java.util.ArrayList;
import java.util.List;

/**
 * The app's cast entry: initialized once with the application, then shared. Its route button starts
 * a cast session with the device the media router finds, whose events reach the listeners added
 * here.
 */
public class CastManager {

    private static CastManager instance;
    private final Context context;
    private final CastEventDispatcher dispatcher = new CastEventDispatcher();
    public final VideoCastManager videoCastManager = new VideoCastManager();

    private CastManager(Context context) {
        this.context = context.getApplicationContext();
        videoCastManager.addVideoCastConsumer(dispatcher);
    }

    public static synchronized void initialize(Context context) {
        if (instance == null) {
            instance = new CastManager(context);
        }
    }

    public static CastManager getInstance() {
        if (instance == null) {
            throw new IllegalStateException("CastManager.initialize(context) has not been called");
        }
        return instance;
    }

    /**
     * The menu's route button item; it shows only when the media router finds a cast device, and a
     * tap on it casts to that device.
     */
    public MenuItem addMediaRouterButton(Menu menu, int menuResourceId) {
        MenuItem item = menu.findItem(menuResourceId);
        if (item != null) {
            final List<MediaRouter.RouteInfo> routes = new ArrayList<>();
            for (MediaRouter.RouteInfo route : MediaRouter.getInstance(context).getRoutes()) {
                if (!route.isDefault()) {
                    routes.add(route);
                }
            }
            item.setVisible(!routes.isEmpty());
            item.setOnMenuItemClickListener(clicked -> {
                videoCastManager.selectDevice(routes.get(0));
                return true;
            });
        }
        return item;
    }

    public void addPlayerListener(CastEvents.PlayerListener listener) {
        dispatcher.playerListeners.add(listener);
    }

    public void addErrorListener(CastEvents.ErrorListener listener) {
        dispatcher.errorListeners.add(listener);
    }

    public void addDeviceListener(CastEvents.DeviceListener listener) {
        dispatcher.deviceListeners.add(listener);
    }

    public void addApplicationListener(CastEvents.ApplicationListener listener) {
        dispatcher.applicationListeners.add(listener);
    }

    public void addConnectionListener(CastEvents.ConnectionListener listener) {
        dispatcher.connectionListeners.add(listener);
    }

    /** Removes a listener, of each kind it was added as. */
    public void removeListener(Object listener) {
        dispatcher.playerListeners.remove(listener);
        dispatcher.errorListeners.remove(listener);
        dispatcher.deviceListeners.remove(listener);
        dispatcher.applicationListeners.remove(listener);
        dispatcher.connectionListeners.remove(listener);
    }

    public void disconnect() {
        videoCastManager.disconnect();
    }

    /**
     * Loads the configuration's file (index -1) or its playlist item on the cast device, from the
     * start position (ms).
     */
    public void loadPlaylist(PlayerConfig config, boolean autoPlay, int startPosition, int index)
            throws TransientNetworkDisconnectionException, NoConnectionException, UnsupportedMediaException {
        String file;
        MediaInfo media;
        if (index < 0) {
            file = config.getFile();
            media = MediaInfoFactory.buildMediaInfo(file, MediaInfoFactory.buildConfigMetadata(config), null);
        } else {
            PlaylistItem item = config.getPlaylist().get(index);
            file = item.getFile();
            media = MediaInfoFactory.buildMediaInfo(file, MediaInfoFactory.buildItemMetadata(item), MediaInfoFactory.buildTracks(item));
        }
        if (!MediaInfoFactory.isSupportedMedia(file)) {
            throw new UnsupportedMediaException("The cast device can't play " + file);
        }
        videoCastManager.loadMedia(media, autoPlay, startPosition);
    }

    public boolean isRemoteMediaLoaded() throws TransientNetworkDisconnectionException, NoConnectionException {
        return videoCastManager.isRemoteMediaLoaded();
    }

    public boolean isRemoteMediaPlaying() throws TransientNetworkDisconnectionException, NoConnectionException {
        return videoCastManager.isRemoteMediaPlaying();
    }

    public void seek(int positionMs) throws TransientNetworkDisconnectionException, NoConnectionException {
        videoCastManager.seek(positionMs);
    }

    public void setActiveTrackIds(long[] trackIds) throws TransientNetworkDisconnectionException, NoConnectionException {
        videoCastManager.setActiveTrackIds(trackIds);
    }
}
