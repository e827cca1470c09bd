/*
 * Schedules IMA ad breaks for each playlist item and drives an ImaController through them. When an
 * item starts, onPlaylistItem builds a queue of breaks sorted by start time in milliseconds. It
 * holds back percentage offsets until canContinue, which merges them in, sends mid-roll cue points
 * and starts a ProgressPoller thread. The poller requests a break ten seconds ahead through
 * playFirstAd and starts it through playNextAd when content reaches it, while post-rolls start
 * from onContentComplete. Ad complete, error and skipped events clear the adPlaying and adLoading
 * flags that gate the next request, and the poller thread reads these flags at the same time.
 */
package com.longtailvideo.jwplayer.ads;

import com.google.ads.interactivemedia.v3.api.player.ContentProgressProvider;
import com.google.ads.interactivemedia.v3.api.player.VideoProgressUpdate;
import com.longtailvideo.jwplayer.core.events.EventDispatcher;
import com.longtailvideo.jwplayer.core.playback.LocalPlayerItem;
import com.longtailvideo.jwplayer.events.listeners.AdvertisingEvents;
import com.longtailvideo.jwplayer.events.listeners.VideoPlayerEvents;
import com.longtailvideo.jwplayer.media.ads.AdBreak;
import com.longtailvideo.jwplayer.media.ads.AdPosition;
import com.longtailvideo.jwplayer.media.ads.AdSource;
import com.longtailvideo.jwplayer.media.ads.Advertising;
import com.longtailvideo.jwplayer.media.ads.AdvertisingBase;
import com.longtailvideo.jwplayer.media.ads.AdvertisingException;
import com.longtailvideo.jwplayer.media.ads.VMAPAdvertising;
import com.longtailvideo.jwplayer.media.playlists.PlaylistItem;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.ConcurrentLinkedQueue;

/**
 * Class that handles pre-roll, mid-roll (cue points) and post-roll requesting and playing of IMA ad tags.
 *
 */

public final class ImaPlaylistScheduler2 implements AdScheduler, VideoPlayerEvents.OnPlaylistItemListener, AdvertisingEvents.OnAdCompleteListener, AdvertisingEvents.OnAdErrorListener, AdvertisingEvents.OnAdSkippedListener {

    /**
     * Supplies the content duration used to resolve break start times, and is paused before a
     * pre-roll that starts an uninitialized controller.
     */
    final LocalPlayerItem playerItem;
    private final EventDispatcher eventDispatcher;
    private final ContentProgressProvider progressProvider;
    private final ImaController controller;
    private AdvertisingBase adBase;
    private List<PlaylistItem> playlist;
    /**
     * Index of the current item within playlist, set by onPlaylistItem; -1 before the first item.
     */
    private int playlistIndex = -1;
    /**
     * Entry last taken off the queue for playback; isContentAllowed and isPreRollPlaying read its
     * start time, and playNextAd compares it with the head to spot two breaks at the same time.
     */
    AdBreakEntry currentAd;
    /**
     * Entry last passed to requestAds, so onAdError drops it from the queue only if it is still at
     * the head.
     */
    private AdBreakEntry requestedAd;
    // A start time of -1 marks a pre-roll, -2 a post-roll.
    ConcurrentLinkedQueue<AdBreakEntry> adQueue = new ConcurrentLinkedQueue<AdBreakEntry>();
    /**
     * adPlaying is set once a request is made and cleared by ad complete, error or skip, so
     * playFirstAd issues at most one request at a time; scheduleSet records that schedule ran or
     * that the current item has ads.
     */
    private boolean adPlaying = false, scheduleSet = false;
    /**
     * Read by the poller thread, which skips its checks while a break is loading; advance and the
     * ad events clear it.
     */
    private volatile boolean adLoading = false;
    private boolean cuePointsSent = false;
    /**
     * Breaks whose offset is a percentage, held back until canContinue can resolve them against
     * the content duration.
     */
    private ArrayList<AdBreakEntry> pendingAdBreaks = new ArrayList<AdBreakEntry>();
    /**
     * Set by onAdError to stop playNextAd until playFirstAd makes a new request.
     */
    private boolean adErrored = false;


    /**
     * Background thread watching content time; replaced once dead, and interrupted on release or
     * on a new item with ads.
     */
    private ProgressPoller progressPoller;
    private boolean postRollPlayed = false;

    /**
     * Registers for playlist item and ad complete, error and skipped events; release removes the
     * same four listeners.
     */
    public ImaPlaylistScheduler2(ImaController imaController, ContentProgressProvider provider,
                                 LocalPlayerItem playerItem, EventDispatcher eventDispatcher) {
        this.controller = imaController;
        this.progressProvider = provider;
        this.playerItem = playerItem;
        this.eventDispatcher = eventDispatcher;

        eventDispatcher.addListener((VideoPlayerEvents.OnPlaylistItemListener) this);
        eventDispatcher.addListener((AdvertisingEvents.OnAdCompleteListener) this);
        eventDispatcher.addListener((AdvertisingEvents.OnAdErrorListener) this);
        eventDispatcher.addListener((AdvertisingEvents.OnAdSkippedListener) this);
    }

    /**
     * Rejects VMAP advertising and any playlist break whose ad source is not IMA by throwing
     * AdvertisingException before any field changes; the queue itself is built later, in
     * onPlaylistItem.
     */
    @Override
    public void schedule(AdvertisingBase advertising, List<PlaylistItem> playlist) {
        if (advertising instanceof VMAPAdvertising)
            throw new AdvertisingException("VMAP Advertisements must be scheduled on the ImaPlaylistScheduler!");

        if (playlist != null) {
            for (PlaylistItem item : playlist) {
                if (item.getAdSchedule() != null) {
                    for (AdBreak schedEntry : item.getAdSchedule()) {
                        if (schedEntry.getAd().getSource() != AdSource.IMA)
                            throw new AdvertisingException("You are not allowed to " +
                                    "mix regular VAST Ads and IMA VAST Ads!");
                    }
                }
            }
        }
        adBase = advertising;
        this.playlist = playlist;
        scheduleSet = true;
    }

    /**
     * Requests, without starting, the ad for the head of the queue, after stopping the controller.
     * Mid-rolls are labelled with their start in whole seconds: a start time of 65500 ms gives
     * (int) 65500 / 1000 = 65. The head stays queued until playNextAd polls it.
     */
    private synchronized void playFirstAd() {
        if (adPlaying)
            return;

        adErrored = false;
        controller.stop();

        final AdBreakEntry firstEntry = adQueue.peek();
        if (firstEntry != null) {
            final String tag = firstEntry.adBreak.getAd().getTag().get(0);
            if (firstEntry.startTime == -1.0F) {
                controller.requestAds(tag, AdPosition.PRE, AdPosition.PRE.toString());
            } else if (firstEntry.startTime == -2.0F) {
                controller.requestAds(tag, AdPosition.POST, AdPosition.POST.toString());
            } else {
                controller.requestAds(tag, AdPosition.MID, Integer.toString((int) firstEntry.startTime / 1000));
            }
            requestedAd = firstEntry;
            adPlaying = true;
        }
    }

    /**
     * Converts mid-roll start times from milliseconds to seconds, for example 30000 to 30.0;
     * pre-rolls and post-rolls have negative times and are left out.
     */
    private void sendCuePoints() {
        final ArrayList<Float> cuePoints = new ArrayList<Float>();

        for (AdBreakEntry entry : adQueue) {
            if (entry.startTime >= 0) {
                cuePoints.add(entry.startTime / 1000);
            }
        }

        controller.setCuePoints(cuePoints);
        cuePointsSent = true;
    }

    /**
     * Tells the caller whether content may proceed. It returns false only when a pre-roll was
     * requested and no poller exists yet, which is the first call after onPlaylistItem requested
     * it. Every call with a non-empty queue also starts a pre-roll at the head and makes sure a
     * poller runs.
     */
    @Override
    public boolean canContinue() {
        // Resolves percentage breaks against the item duration at this point, then sorts both
        // lists and merges them so the queue stays in start-time order.
        if (!pendingAdBreaks.isEmpty()) {
            for (AdBreakEntry pendingEntry : pendingAdBreaks) {
                pendingEntry.updateStartTime(playerItem.getDuration());
            }

            ArrayList<AdBreakEntry> queueSorted = insertSorted(new ArrayList<AdBreakEntry>(adQueue));
            pendingAdBreaks = insertSorted(pendingAdBreaks);

            adQueue = mergeQueues(queueSorted, pendingAdBreaks);
            
            // Cleared so the pending breaks are merged only once per item.
            pendingAdBreaks.clear();
        }

        if (adQueue.isEmpty())
            return true;

        boolean isBlocking = false;

        if (progressPoller == null && adPlaying) {
            AdBreakEntry currentAdBreak = adQueue.peek();
            if (currentAdBreak.startTime == -1.0F) {
                isBlocking = true;
            }
        }

        if (!cuePointsSent) {
            sendCuePoints();
        }

        final AdBreakEntry firstEntry = adQueue.peek();

        if (firstEntry.startTime == -1.0F) {
            playNextAd();
        }

        // A poller that was never started, or has exited because the queue emptied, is replaced;
        // the isAlive check keeps a running one from being duplicated.
        if (progressPoller == null || !progressPoller.isAlive()) {
            progressPoller = new ProgressPoller();
            progressPoller.start();
        }

        return !isBlocking;
    }

    /**
     * Clears adLoading so the poller resumes, then requests a pre-roll or post-roll at the head. A
     * pre-roll whose controller is not yet initialized is also started with content paused, and
     * after a post-roll any entries still queued start immediately.
     */
    @Override
    public void advance() {
        adLoading = false;

        final AdBreakEntry firstEntry = adQueue.peek();

        if (firstEntry == null)
            return;

        if (firstEntry.startTime == -1.0F || firstEntry.startTime == -2.0F) {
            playFirstAd();
        }

        if (firstEntry.startTime == -1.0F &&
                !controller.initialized) {

            playerItem.pause();
            playNextAd();

        } else if (currentAd != null && currentAd.startTime == -2.0F && !adQueue.isEmpty()) {
            playNextAd();
        }
    }

    @Override
    public void release() {
        eventDispatcher.removeListener((AdvertisingEvents.OnAdErrorListener) this);
        eventDispatcher.removeListener((AdvertisingEvents.OnAdCompleteListener) this);
        eventDispatcher.removeListener((VideoPlayerEvents.OnPlaylistItemListener) this);
        eventDispatcher.removeListener((AdvertisingEvents.OnAdSkippedListener) this);

        if (progressPoller != null) {
            progressPoller.interrupt();
            progressPoller = null;
        }
    }

    /**
     * Starts the break at the head unless one is already loading or the last request failed.
     * savePlayerState is false when the head shares the current ad's start time, so two breaks at
     * one point play back to back. The head is polled into currentAd only when the controller was
     * not initialized, and adLoading stays set until advance or an ad event clears it, which keeps
     * the poller from starting it again.
     */
    private synchronized void playNextAd() {
        if (adLoading || adErrored)
            return;

        final AdBreakEntry firstEntry = adQueue.peek();
        if (currentAd != null && firstEntry != null && currentAd.startTime == firstEntry.startTime) {
            controller.savePlayerState = false;
        }
        else {
            controller.savePlayerState = true;
        }

        adLoading = true;
        if (!controller.initialized) {
            controller.start();
            currentAd = adQueue.poll();
        }
    }

    /**
     * Rebuilds the queue for the new item. When the item has its own breaks or the advertising
     * client is IMA, per-item state is reset and the old poller is stopped. Breaks come from the
     * item, or from the Advertising schedule when the item's list is null or empty.
     */
    @Override
    public void onPlaylistItem(int index, PlaylistItem item) {
        playlistIndex = index;
        adQueue.clear();
        postRollPlayed = false;

        if ((playlist != null && playlist.get(playlistIndex).getAdSchedule() != null &&  playlist.get(playlistIndex).getAdSchedule().size() > 0) || (adBase != null && adBase.getClient() == AdSource.IMA)) {

            scheduleSet = true;
            cuePointsSent = false;
            currentAd = null;

            if (progressPoller != null) {
                progressPoller.interrupt();
                progressPoller = null;
            }
        }

        try {
            if (scheduleSet && adQueue.isEmpty()) {
                List<AdBreakEntry> linearSchedule = new ArrayList<AdBreakEntry>();
                if (playlist != null) {
                    List<AdBreak> adSchedule = playlist.get(playlistIndex).getAdSchedule();
                    if ((adSchedule == null && adBase instanceof Advertising) ||
                            (adSchedule != null && adSchedule.size() == 0 && adBase instanceof Advertising))
                        adSchedule = ((Advertising) adBase).getSchedule();

                    if (adSchedule != null) {
                        for (AdBreak adBreak : adSchedule) {
                            AdBreakEntry entry = new AdBreakEntry(adBreak);
                            // Percentage offsets wait in pendingAdBreaks for canContinue; other
                            // offsets are resolved now against the current duration.
                            if (entry.adBreak.getOffset().contains("%")) {
                                pendingAdBreaks.add(entry);
                            } else {
                                entry.updateStartTime(playerItem.getDuration());
                                linearSchedule.add(entry);
                            }
                        }
                    }
                }
                Collections.sort(linearSchedule);
                adQueue = new ConcurrentLinkedQueue<AdBreakEntry>(linearSchedule);

                // Requesting a pre-roll here sets adPlaying, which makes the next canContinue hold
                // content back.
                if (adQueue.peek() != null && adQueue.peek().startTime == -1.0F) {
                    playFirstAd();
                }
            }
        } catch (AdvertisingException advertisingException) {
            advertisingException.printStackTrace();
        }
    }

    /**
     * Starts a queued post-roll once content ends and records it for wasPostRollPlayed.
     */
    @Override
    public void onContentComplete() {
        if (scheduleSet && !adQueue.isEmpty()) {
            final AdBreakEntry firstEntry = adQueue.peek();
            if (firstEntry != null && firstEntry.startTime == -2.0F) {

                playNextAd();
                postRollPlayed = true;
            }
        }
    }

    /**
     * Scans the whole queue, so a post-roll still behind mid-rolls also counts.
     */
    @Override
    public boolean hasPostRoll() {
        if (!scheduleSet || adQueue.isEmpty())
            return false;
        for (AdBreakEntry entry : adQueue) {
            if (entry.startTime == -2.0F)
                return true;
        }
        return false;
    }

    @Override
    public boolean wasPostRollPlayed() {
        return postRollPlayed;
    }

    /**
     * Content is held while a post-roll is current or a pre-roll still waits at the head of the
     * queue.
     */
    @Override
    public boolean isContentAllowed() {
        if (currentAd != null && currentAd.startTime == -2.0F) {
            return false;
        }
        final AdBreakEntry firstEntry = adQueue.peek();
        return !(firstEntry != null && firstEntry.startTime == -1.0F);
    }

    @Override
    public boolean isPreRollPlaying() {
        return currentAd != null && currentAd.startTime == -1.0F;
    }

    @Override
    public void onAdComplete(String type) {
        adLoading = false;
        adPlaying = false;
    }

    /**
     * Drops the failed entry only if it is still the head, so the poller moves on to the following
     * break; adErrored blocks playNextAd until playFirstAd issues a new request.
     */
    @Override
    public void onAdError(String type, String message) {
        adLoading = false;
        adPlaying = false;
        adErrored = true;

        if (requestedAd != null && !adQueue.isEmpty() && adQueue.peek().equals(requestedAd))
            adQueue.poll();
    }

    @Override
    public void onAdSkipped(String adSource) {
        onAdComplete(adSource);
    }

    /**
     * Insertion sort by start time into a new list. Post-rolls (-2) are appended without a search;
     * any other entry goes before the first entry with an equal or greater start time, so [30000]
     * followed by 10000 gives [10000, 30000], and ties end up in reverse input order.
     */
    private static ArrayList<AdBreakEntry> insertSorted(List<AdBreakEntry> adBreaks) {
        ArrayList<AdBreakEntry> insertSortedList = new ArrayList<AdBreakEntry>();
        
        for (AdBreakEntry entry : adBreaks) {
            if (insertSortedList.isEmpty() || entry.startTime == -2.0F) {
                insertSortedList.add(entry);
            } else {
                boolean inserted = false;
                for (int i=0; i < insertSortedList.size(); i++) {
                    if (entry.startTime <= insertSortedList.get(i).startTime) {
                        insertSortedList.add(i, entry);
                        inserted = true;
                        break;
                    }
                }
                if (!inserted)
                    insertSortedList.add(entry);
            }
        }
        return insertSortedList;
    }

    /**
     * Merges two lists ordered by insertSorted into one queue. A pre-roll at the head of queueA is
     * taken at once, a post-roll at the head of queueB waits for all of queueA, and between two
     * non-negative times the smaller wins, with ties going to queueA. Example: A = [-1, 20000] and
     * B = [15000, -2] give [-1, 15000, 20000, -2].
     */
    private static ConcurrentLinkedQueue<AdBreakEntry> mergeQueues(List<AdBreakEntry> queueA, List<AdBreakEntry> queueB) {

        ConcurrentLinkedQueue<AdBreakEntry> mergedQueue = new ConcurrentLinkedQueue<AdBreakEntry>();

        int aIndex = 0, bIndex = 0;
        
        for (int i=0; i < queueA.size() + queueB.size(); i++) {
            if (aIndex < queueA.size() && bIndex < queueB.size()) {
                AdBreakEntry entryA = queueA.get(aIndex);
                AdBreakEntry entryB = queueB.get(bIndex);
                
                if (entryA.startTime == -1.0F || entryB.startTime == -2.0F || 
                        (entryA.startTime >= 0 && entryA.startTime <= entryB.startTime)) {
                    mergedQueue.add(entryA);
                    aIndex++;
                }
                else if (entryB.startTime == -1.0F || entryA.startTime == -2.0F || 
                        (entryB.startTime >= 0 && entryA.startTime > entryB.startTime)) {
                    mergedQueue.add(entryB);
                    bIndex++;
                }
            } else if (aIndex < queueA.size()) {
                mergedQueue.add(queueA.get(aIndex++));
            } else if (bIndex < queueB.size()) {
                mergedQueue.add(queueB.get(bIndex++));
            }
        }
        
        return mergedQueue;
    }

    /**
     * A thread that polls the content progress provider and determines when it's time to switch to
     * the next ad.
     */
    private final class ProgressPoller extends Thread {

        /**
         * Every 500 ms, while the queue is non-empty and no break is loading, compares content
         * time scaled to milliseconds with the head's start. A break is requested ten seconds
         * early: with a start of 60000, a time of 50.0 gives 50000 + 10000 >= 60000, and at 60.0
         * playNextAd starts it. A pre-roll (-1) passes both checks at once. A post-roll is only
         * requested here, ten seconds before the duration. Interrupting the thread ends the loop
         * silently.
         */
        @Override
        public void run() {
            try {
                while (!adQueue.isEmpty()) {
                    if (!adLoading) {
                        final VideoProgressUpdate update = progressProvider.getContentProgress();
                        if (update != VideoProgressUpdate.VIDEO_TIME_NOT_READY) {
                            final AdBreakEntry firstEntry = adQueue.peek();

                            if (firstEntry != null) {
                                final boolean isTimeForNextAd =
                                        ((firstEntry.startTime != -2.0F && update.getCurrentTime() * 1000 + 10000 >= firstEntry.startTime)) ||
                                                (firstEntry.startTime == -2.0F &&
                                                        (update.getCurrentTime() * 1000 + 10000 >= update.getDuration() * 1000));
                                if (isTimeForNextAd) {
                                    playFirstAd();
                                }

                                if (firstEntry.startTime != -2.0F && (update.getCurrentTime() * 1000 >= firstEntry.startTime)) {
                                    playNextAd();
                                }
                            }
                        }
                    }
                    Thread.sleep(500);
                }
            } catch (InterruptedException e) {}
        }

    };

    @Override
    public void filterCuePoints(List<Float> cuePoints) {

    }
}
