/*
 * Schedules IMA ads for a whole playlist from one VMAP ad tag. schedule stores the VMAP, and it
 * registers with the event dispatcher on construction. Each new playlist item reported by the
 * dispatcher stops the controller and requests ads for that tag again. The scheduler also tracks
 * whether IMA's cue points include a post-roll, which the controller reads once all ads complete;
 * it never blocks content and always reports itself ready.
 */
package com.longtailvideo.jwplayer.ads;

import com.longtailvideo.jwplayer.core.events.EventDispatcher;
import com.longtailvideo.jwplayer.events.listeners.VideoPlayerEvents;
import com.longtailvideo.jwplayer.media.ads.AdPosition;
import com.longtailvideo.jwplayer.media.ads.AdvertisingBase;
import com.longtailvideo.jwplayer.media.ads.AdvertisingException;
import com.longtailvideo.jwplayer.media.ads.VMAPAdvertising;
import com.longtailvideo.jwplayer.media.playlists.PlaylistItem;

import java.util.List;

public final class ImaPlaylistScheduler implements AdScheduler, VideoPlayerEvents.OnPlaylistItemListener {
    private final ImaController controller;
    private final EventDispatcher eventBus;

    public ImaPlaylistScheduler(ImaController adController, EventDispatcher eventDispatcher) {
        this.controller = adController;
        this.eventBus = eventDispatcher;
        eventDispatcher.addListener(this);
    }

    private VMAPAdvertising vmapAdvertising;
    private boolean postRollFound = false;
    private boolean postRollPlayed = false;

    @Override
    public final boolean isReady() {
        return true;
    }

    @Override
    public final void schedule(AdvertisingBase ads, List<PlaylistItem> playlistItems) {
        // Any other advertising type is rejected with AdvertisingException. schedule must run
        // before the first playlist item event, because onPlaylistItem reads the stored VMAP.
        if (!(ads instanceof VMAPAdvertising)) {
            throw new AdvertisingException("ImaPlaylistScheduler can only schedule VMAPs");
        }

        vmapAdvertising = (VMAPAdvertising) ads;
    }

    @Override
    public final boolean isBlocking() {
        return false;
    }

    @Override
    public final boolean startIfNeeded() {
        // Starts the controller only if its init thread has not yet marked it initialized, and
        // always returns true.
        if (!controller.initialized) {
            controller.start();
        }
        return true;
    }

    @Override
    public final void filterCuePoints(List<Float> cuePoints) {
        // A cue point of -1 is taken as a post-roll.
        for (Float cuePoint : cuePoints) {
            if (cuePoint == -1) {
                postRollFound = true;
                break;
            }
        }
        // Drop non-positive cue points, walking backwards so removals don't skip entries
        for (int i = cuePoints.size() - 1; i >= 0; i--) {
            if (cuePoints.get(i) <= 0) {
                cuePoints.remove(i);
            }
        }

        controller.setCuePoints(cuePoints);
    }

    @Override
    public final boolean hasPostRoll() {
        return postRollFound;
    }

    @Override
    public final boolean wasPostRollPlayed() {
        return postRollPlayed;
    }

    @Override
    public final void advancePostRoll() {
        // Records whether a post-roll was found and clears the found flag. For example, found=true
        // becomes played=true and found=false.
        postRollPlayed = postRollFound;
        postRollFound = false;
    }

    @Override
    public final void unregister() {
        eventBus.removeListener(this);
    }

    @Override
    public final void onPlaylistItem(int i, PlaylistItem playlistItem) {
        // Stops the controller first, so the old manager and ad player are torn down before the
        // new request is made with position UNKNOWN and an empty offset.
        controller.stop();

        controller.requestAds(vmapAdvertising.getTag(), AdPosition.UNKNOWN, "");
    }

    @Override
    public final void onDone() {
    }
}
