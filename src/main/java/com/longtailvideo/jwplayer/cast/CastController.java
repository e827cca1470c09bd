/*
 * Moves playback between the on-device player and a cast receiver in response to cast callbacks,
 * keeping the player's active controller index in step: index 0 is treated as a LocalPlayerItem
 * and index 1 as a CastPlayer. The constructor registers this object with the CastManager for
 * player, error, device, application and connection callbacks. A device selection records the
 * device and the current controller's position and provider id. The later application connection
 * stops local playback, loads the configuration onto the receiver from that position, switches to
 * index 1 and shows an overlay naming the device. A disconnect reverses this and resumes locally
 * from the last reported position, while media status and load results become script events or
 * player errors.
 */
package com.longtailvideo.jwplayer.cast;

import android.content.Context;
import android.graphics.Color;
import android.util.Log;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.mediarouter.media.MediaRouter;

import com.google.android.gms.cast.CastDevice;
import com.google.android.gms.cast.MediaStatus;
import com.google.android.gms.cast.RemoteMediaPlayer;
import com.google.android.libraries.cast.companionlibrary.cast.exceptions.NoConnectionException;
import com.google.android.libraries.cast.companionlibrary.cast.exceptions.TransientNetworkDisconnectionException;
import com.longtailvideo.jwplayer.b.CastStateSetter;
import com.longtailvideo.jwplayer.b.PlaybackHandler;
import com.longtailvideo.jwplayer.core.JsEvaluator;
import com.longtailvideo.jwplayer.core.PlayerHost;
import com.longtailvideo.jwplayer.core.PlayerState;
import com.longtailvideo.jwplayer.core.playback.BasePlaybackController;
import com.longtailvideo.jwplayer.core.playback.LocalPlayerItem;
import com.longtailvideo.jwplayer.core.timing.PlayTimeTracker;
import com.longtailvideo.jwplayer.events.listeners.VideoPlayerEvents;
import com.longtailvideo.jwplayer.license.LicenseData;
import com.longtailvideo.jwplayer.license.a.b_2;
import com.longtailvideo.jwplayer.license.a.d;
import com.longtailvideo.jwplayer.media.captions.Caption;
import com.longtailvideo.jwplayer.media.playlists.PlaylistItem;

import java.util.List;

/**
 * Connects the cast events to the player and switches playback between the local and the cast player.
 */
public final class CastController implements CastEvents.ApplicationListener,
        CastEvents.ConnectionListener,
        CastEvents.DeviceListener,
        CastEvents.ErrorListener,
        CastEvents.PlayerListener,
        VideoPlayerEvents.OnPlaylistItemListener {
    private Context context;
    public CastManager castManager;
    /**
     * Not set by the constructor, yet every callback below dereferences it, so it must be assigned
     * before the first cast callback arrives; registration in the constructor lets callbacks start
     * as soon as construction ends.
     */
    public JsEvaluator player;
    private PlayerHost playerHost;
    private ViewGroup container;
    private RelativeLayout castOverlay;
    private TextView castLabel;
    /**
     * Read when the overlay label text is set, so a device must have been selected before the
     * overlay is shown.
     */
    private CastDevice castDevice; // The selected cast device
    /**
     * The controller that playback is moved away from; device selection falls back to index 0 when
     * it is unset, and application connect replaces it with the active LocalPlayerItem.
     */
    private BasePlaybackController currentItem;
    /**
     * Captured from currentItem on device selection and passed to loadPlaylist when the
     * application connects, so the receiver starts where local playback stood.
     */
    private int startPosition;
    private final CastStateSetter castStateSetter;
    private final PlaybackHandler playbackHandler;

    public CastController(Context context, CastManager castManager, PlayerHost playerHost, ViewGroup container, CastStateSetter castStateSetter, PlaybackHandler playbackHandler) {
        this.context = context;
        this.castManager = castManager;
        this.playerHost = playerHost;
        this.container = container;

        this.castStateSetter = castStateSetter;
        this.playbackHandler = playbackHandler;

        this.castManager.addPlayerListener(this);
        this.castManager.addErrorListener(this);
        this.castManager.addDeviceListener(this);
        this.castManager.addApplicationListener(this);
        this.castManager.addConnectionListener(this);
    }

    @Override
    public void onApplicationStatusChanged(String statusText) {

    }

    @Override
    public void onApplicationConnected(String applicationStatus, boolean wasLaunched) {
        LicenseData licenseData = player.getLicense();

        // The edition check runs before anything else; when it fails the session is dropped and
        // neither the overlay nor the controller index changes.
        if (!b_2.a(context, d.CASTING, licenseData.getEdition())) {
            castManager.disconnect(); // Reject cast
            return;
        }

        playbackHandler.onCastConnected();

        BasePlaybackController activeItem = player.getPlaybackController(player.getActiveControllerIndex());
        // Only a local controller is moved to the receiver; if the active controller is anything
        // else, the code goes straight to showing the overlay.
        if (activeItem instanceof LocalPlayerItem) {
            currentItem = activeItem;
            boolean isPlaying = false;
            // Both PLAYING and BUFFERING count as playing, so a buffering local item is also
            // stopped and the receiver is asked to autoplay; any other state loads without
            // playing.
            if (playerHost.getState() == PlayerState.PLAYING || playerHost.getState() == PlayerState.BUFFERING) {
                currentItem.stop();
                isPlaying = true;
            }

            try {
                // A non-null single file means no playlist position applies, so -1 is passed as
                // the index; otherwise the host's current playlist index selects the item, and
                // that item's captions are checked.
                if (player.getConfig().getFile() != null) {
                    // Single file configured
                    castManager.loadPlaylist(player.getConfig(), isPlaying, startPosition, -1);
                } else {
                    // Load the playlist from the current item
                    castManager.loadPlaylist(player.getConfig(), isPlaying, startPosition, playerHost.getPlaylistIndex());

                    checkCaptions(playerHost.getPlaylistItem(playerHost.getPlaylistIndex()));
                }

                // Reached only when loadPlaylist and the captions check return without exception,
                // so a failed load leaves the previous controller active.
                player.setActiveControllerIndex(1);

                if (isPlaying) {
                    // Start cast progress tracker
                    CastPlayer castPlayer = (CastPlayer) player.getPlaybackController(1);
                    // The tracker is created on first use and then reused; CastPlayer.pause, stop
                    // and a missing remote player set it back to null, so it may be recreated
                    // here.
                    if (castPlayer.progressTimer == null) {
                        castPlayer.progressTimer = new PlayTimeTracker(castPlayer.evaluator, castPlayer);
                    }
                    castPlayer.progressTimer.start();
                }

                castStateSetter.setCasting(true);
            } catch (TransientNetworkDisconnectionException | NoConnectionException e) {
                // Disconnect
                castManager.disconnect();
                return;
            } catch (UnsupportedMediaException e) {
                // currentItem was assigned above, so its provider id tags the error; returning
                // here skips the overlay.
                player.onError(currentItem.getProviderId(), "Unable to Cast: Unsupported Media.", e);
                return;
            }
        }

        // Reached on every path except a failed edition check, a disconnect or an
        // unsupported-media error.
        setCastOverlayVisible(true);
    }

    @Override
    public void onApplicationConnectionFailed(int errorCode) {

    }

    @Override
    public void onApplicationStopFailed(int errorCode) {

    }

    @Override
    public void onApplicationDisconnected(int errorCode) {

    }

    /**
     * Called when the cast device has been disconnected; playback moves back to the local player.
     */
    @Override
    public void onDisconnected() {
        // Index 0 means the local player is already active, so a disconnect with no cast session
        // in progress changes nothing.
        if (player.getActiveControllerIndex() == 0) {
            return;
        }

        setCastOverlayVisible(false);

        // The position is read before the index changes and the config is reloaded, then handed to
        // resumeFrom so local playback continues from it.
        long currentPosition = playerHost.getPosition();

        player.setActiveControllerIndex(0);
        player.loadConfig(player.getConfig());

        ((LocalPlayerItem) player.getPlaybackController(0)).resumeFrom(currentPosition);

        castStateSetter.setCasting(false);
    }

    @Override
    public void onCastAvailabilityChanged(boolean castPresent) {

    }

    @Override
    public void onCastDeviceDetected(MediaRouter.RouteInfo routeInfo) {

    }

    @Override
    public void onDeviceSelected(CastDevice castDevice) {
        this.castDevice = castDevice;

        // Before any application connection currentItem is unset, so the local controller at index
        // 0 supplies the position and provider id.
        if (currentItem == null) {
            currentItem = player.getPlaybackController(0);
        }

        // Captured now, before the application connects and the local item is stopped.
        startPosition = (int) currentItem.getPosition();
        BasePlaybackController castItem = player.getPlaybackController(1);
        // The cast controller takes the same provider id so the script events it triggers reach
        // the same provider; the id is replaced only when missing or different.
        if (castItem.getProviderId() == null || !castItem.getProviderId().equals(currentItem.getProviderId())) {
            castItem.setProviderId(currentItem.getProviderId());
        }
    }

    @Override
    public void onConnected() {

    }

    @Override
    public void onConnectionSuspended(int cause) {

    }

    @Override
    public void onConnectivityRecovered() {

    }

    @Override
    public void onConnectionFailed() {

    }

    @Override
    public void onFailed(int resourceId, int statusCode) {

    }

    @Override
    public void onVolumeChanged(double value, boolean isMute) {

    }

    @Override
    public void onRemoteMediaPlayerMetadataUpdated() {

    }

    @Override
    public void onRemoteMediaPlayerStatusUpdated() {
        MediaStatus mediaStatus = castManager.videoCastManager.getMediaStatus();
        // Only an idle player whose idle reason is FINISHED counts as completion; idle for any
        // other reason triggers nothing.
        if (mediaStatus.getPlayerState() == MediaStatus.PLAYER_STATE_IDLE &&
                mediaStatus.getIdleReason() == MediaStatus.IDLE_REASON_FINISHED) {
            CastPlayer castPlayer = (CastPlayer)player.getPlaybackController(1);
            // The provider id is inserted between single quotes, building for example
            // triggerEvent('stateChange', 'p1', 'states.COMPLETE');
            castPlayer.evaluator.evaluate("triggerEvent('stateChange', '" + castPlayer.getProviderId() + "', 'states.COMPLETE');");
        }
    }

    /**
     * Called when RemoteMediaPlayer has loaded a new media
     */
    @Override
    public void onMediaLoadResult(int statusCode) {

        // 0 reports the loaded item to the script, 2103 is ignored, and 2100 is logged and then
        // reported like every other code as an error whose message begins with the code.
        switch (statusCode) {
            case 0 : // SUCCESS
                CastPlayer castPlayer = (CastPlayer) player.getPlaybackController(1);
                // Without a provider id there is no script target, so the success is dropped.
                if (castPlayer.getProviderId() != null) {
                    RemoteMediaPlayer remoteMediaPlayer = castPlayer.castManager.videoCastManager.getRemoteMediaPlayer();
                    // Position and duration are milliseconds divided by 1000 with integer
                    // division, so 95400 ms becomes 95.
                    String command = "triggerEvent('itemLoaded', '" + castPlayer.getProviderId() + "', "
                            + remoteMediaPlayer.getApproximateStreamPosition() / 1000 + ", "
                            + remoteMediaPlayer.getStreamDuration() / 1000 + ");";
                    castPlayer.evaluator.evaluate(command);
                }
                break;

            case 2100 :
                Log.e("CastController", "RemoteMediaPlayer LoadResult: FAILED");
                player.onError(player.getPlaybackController(1).getProviderId(), statusCode + " Loading failed. Please try again.", null);
                break;

            case 2103:
                break;

            default:
                player.onError(player.getPlaybackController(1).getProviderId(), statusCode + " Loading failed. Please try again.", null);
                break;
        }
    }

    @Override
    public void onPlaylistItem(int itemIndex, PlaylistItem item) {
        // The current item is updated on every item change, but captions are checked only while
        // index 1, the cast player, is active.
        player.updateCurrentItem();

        // Check if this is a cast source and if we have unsupported captions
        if (player.getActiveControllerIndex() == 1) {
            checkCaptions(item);
        }
    }

    private void setCastOverlayVisible(boolean visible) {
        if (visible) {
            // The overlay and label are built once and reused, so the label's margin and whether
            // it is attached depend on the container height at the first build.
            if (castOverlay == null) {
                castOverlay = new RelativeLayout(container.getContext());
                RelativeLayout.LayoutParams castOverlayLayout =
                        new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                                RelativeLayout.LayoutParams.MATCH_PARENT);
                castOverlay.setLayoutParams(castOverlayLayout);

                castLabel = new TextView(container.getContext());
                castLabel.setTextColor(Color.WHITE);
                RelativeLayout.LayoutParams labelParams = new RelativeLayout.LayoutParams(
                        RelativeLayout.LayoutParams.WRAP_CONTENT,
                        RelativeLayout.LayoutParams.WRAP_CONTENT);
                labelParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
                labelParams.addRule(RelativeLayout.ALIGN_TOP);
                // The top margin is one seventh of the container height, so a 700 px container
                // gives 100 px.
                labelParams.setMargins(0, container.getHeight() / 7, 0, 0);
                castLabel.setLayoutParams(labelParams);
                // In a container 100 px tall or less the label is still created and its text still
                // set, but it is never attached, so no device name appears.
                if (container.getHeight() > 100) {
                    castOverlay.addView(castLabel);
                }
            }

            // The text is refreshed on every show, so a device selected later displays its own
            // name.
            castLabel.setText("Casting to: " + castDevice.getFriendlyName());

            container.addView(castOverlay);
        } else {
            container.removeView(castOverlay);
        }
    }

    private void checkCaptions(PlaylistItem item) {
        if (item == null) {
            return;
        }

        // The fallback starts as true, so an item with null or empty tracks also gets the notice;
        // one supported caption file is enough to suppress it.
        boolean captionsFallback = true;
        List<Caption> captions = item.getTracks();
        if (captions != null) {
            for (Caption caption : captions ) {
                if (MediaInfoFactory.isSupportedCaption(caption.getFile())) {
                    captionsFallback = false;
                    break;
                }
            }
        }

        if (captionsFallback) {
            // Display unsupported captions formats note
            player.showUnsupportedCaptionsNotice();
        }
    }
}
