package com.longtailvideo.jwplayer.ads;

import com.longtailvideo.jwplayer.media.ads.AdvertisingBase;
import com.longtailvideo.jwplayer.media.playlists.PlaylistItem;

import java.util.List;

/**
 * Decides when the ads of the player's advertising play. ImaController drives it through the first
 * group of calls; schedulers that play ahead of the content also answer the second group.
 */
public interface AdScheduler {

    void schedule(AdvertisingBase advertising, List<PlaylistItem> playlist);

    void filterCuePoints(List<Float> cuePoints);

    boolean hasPostRoll();

    boolean wasPostRollPlayed();

    default boolean isReady() {
        return true;
    }

    /** Whether the break that ends now held the content back. */
    default boolean isBlocking() {
        return isPreRollPlaying();
    }

    /** Starts what must play before the content; false while the content has to wait. */
    default boolean startIfNeeded() {
        return canContinue();
    }

    default void advancePostRoll() {
    }

    default void unregister() {
        release();
    }

    default void onDone() {
    }

    default boolean canContinue() {
        return true;
    }

    default void advance() {
    }

    default void release() {
    }

    default void onContentComplete() {
    }

    default boolean isContentAllowed() {
        return true;
    }

    default boolean isPreRollPlaying() {
        return false;
    }
}
