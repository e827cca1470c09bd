/*
 * Plays a fixed list of ad tags one after another through an ImaController, requesting and
 * starting the first from the constructor and each later one from advance.
 */
package com.longtailvideo.jwplayer.ads;

import com.longtailvideo.jwplayer.media.ads.AdPosition;
import com.longtailvideo.jwplayer.media.ads.AdvertisingBase;
import com.longtailvideo.jwplayer.media.playlists.PlaylistItem;

import java.util.List;

/**
 * An AdScheduler that plays a set of preset ad tags back-to-back
 *
 */

public final class PresetAdScheduler implements AdScheduler {
    private ImaController controller;
    private String adTags[];
    /**
     * Position of the tag now playing; reaching adTags.length means none remain.
     */
    private int index = 0;

    /**
     * At least one tag is needed, since the first is requested here.
     */
    public PresetAdScheduler(ImaController controller, String... adTags) {
        this.controller = controller;
        this.adTags = adTags;
        playTag(index);
    }

    private void playTag(int index) {
        controller.requestAds(adTags[index], AdPosition.API, "");
        controller.start();
    }

    @Override
    public void filterCuePoints(List<Float> cuePoints) {
    }

    @Override
    public boolean canContinue() {
        return true;
    }

    @Override
    public boolean isPreRollPlaying() {
        return false;
    }

    @Override
    public void schedule(AdvertisingBase advertising, List<PlaylistItem> playlist) {

    }

    /**
     * Content is allowed once the last tag is playing: with three tags, index 2 gives 2 > 1.
     */
    @Override
    public boolean isContentAllowed() {
        return index > adTags.length - 2;
    }

    @Override
    public void advance() {
        controller.stop();
        index++;
        if (index < adTags.length) {
            playTag(index);
        }
    }

    @Override
    public void onContentComplete() {

    }

    /**
     * Jumping to the end makes isContentAllowed true and keeps advance from requesting any further
     * tag.
     */
    @Override
    public void release() {
        index = adTags.length;
    }

    @Override
    public boolean hasPostRoll() {
        return false;
    }

    @Override
    public boolean wasPostRollPlayed() {
        return false;
    }
}
