/*
 * Drives IMA ad playback for the player. requestAds creates a fresh ad player and event bridge,
 * tells the JavaScript side about the request and asks the loader for ads. start then waits on a
 * background thread until onAdsManagerLoaded releases the semaphore, and it initializes the ads
 * manager on the main thread. IMA events arrive in onAdEvent, which pauses and saves content when
 * a break begins, reloads it when the break ends, and forwards ad events to JavaScript through the
 * AdEventBridge. onAdError reports errors to JavaScript and resumes content. The scheduler field
 * must be set before ads load, because the loaded and event callbacks call it.
 */
package com.longtailvideo.jwplayer.ads;

import android.os.Handler;
import android.util.Log;
import android.view.ViewGroup;

import com.google.ads.interactivemedia.v3.api.AdDisplayContainer;
import com.google.ads.interactivemedia.v3.api.AdErrorEvent;
import com.google.ads.interactivemedia.v3.api.AdEvent;
import com.google.ads.interactivemedia.v3.api.AdsLoader;
import com.google.ads.interactivemedia.v3.api.AdsManager;
import com.google.ads.interactivemedia.v3.api.AdsManagerLoadedEvent;
import com.google.ads.interactivemedia.v3.api.AdsRequest;
import com.google.ads.interactivemedia.v3.api.ImaSdkFactory;
import com.google.android.exoplayer.util.PlayerControl;
import com.longtailvideo.jwplayer.core.JsEvaluator;
import com.longtailvideo.jwplayer.core.PlayerHost;
import com.longtailvideo.jwplayer.core.PlayerState;
import com.longtailvideo.jwplayer.core.events.EventDispatcher;
import com.longtailvideo.jwplayer.core.playback.LocalPlayerItem;
import com.longtailvideo.jwplayer.player.AdManager;
import com.longtailvideo.jwplayer.player.AdPlayback;
import com.longtailvideo.jwplayer.media.ads.AdPosition;

import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArraySet;
import java.util.concurrent.Semaphore;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * This class handles interaction with the IMA SDK.
 *
 * Ad events are passed on to the player's JavaScript through the {@link AdEventBridge}.
 */
public final class ImaController implements AdsLoader.AdsLoadedListener, AdErrorEvent.AdErrorListener, AdEvent.AdEventListener {
    private static final String TAG = "ImaController";

    private ImaSdkFactory sdkFactory;
    public AdsLoader adsLoader;
    private ViewGroup adContainer;
    public ContentProgressProvider2 contentProgressProvider;
    public LocalPlayerItem playerController;
    private AdManager playerManager;
    private PlayerHost playerStateHolder;
    private JsEvaluator playerCore;
    public WebViewTracker hierarchyListener;
    public Handler mainHandler;

    public AdsManager adsManager;
    public AdsRequest adsRequest;
    private String adTagUrl;
    private AdEventBridge eventBridge;
    public EventDispatcher eventBus;
    public JwVideoAdPlayer player;

    public AdScheduler scheduler;
    private Thread adInitThread;
    /**
     * The init thread sets this right after posting adsManager.init, and it is cleared when the
     * manager is destroyed. It is volatile because that thread writes it while other code reads
     * it, such as the scheduler's startIfNeeded.
     */
    volatile boolean initialized = false;
    /**
     * Released once for each loaded ads manager, and start waits on it. requestAds and stop each
     * replace it with a new zero-permit semaphore.
     */
    private Semaphore adsLoadedSignal = new Semaphore(0, true);

    /**
     * While this is false, onAdEvent drops every IMA event. start sets it, while stop and
     * ALL_ADS_COMPLETED clear it.
     */
    private boolean started = false;

    //Content resumption/playback resumption
    private String savedContentUrl;
    private long savedPosition;
    private Map<String, String> savedParams;
    /**
     * Set to false when content is paused within 1000 of its end, measured in the controller's
     * position units, so it is not reloaded after the break.
     */
    private boolean shouldResumeContent = true;
    /**
     * When false, CONTENT_PAUSE_REQUESTED keeps the previously saved content state and always
     * allows resumption.
     */
    boolean savePlayerState = true;

    /**
     * These listeners are told via onContentResumed after saved content is reloaded. Because the
     * set is copy-on-write, iteration in notifyListeners is unaffected by concurrent adds, and
     * adding the same listener twice keeps only one entry.
     */
    public CopyOnWriteArraySet<PlaylistListener> listeners = new CopyOnWriteArraySet<PlaylistListener>();

    /**
     * @param sdkFactory                 factory for creating ads requests and other related sdk objects
     * @param loader                     loader for initiating ad requests
     * @param contentProgressProvider    supplies current content playback position
     * @param adContainer                parent container for the sdk's advertising elements
     * @param hierarchyListener          tracks the WebView that the sdk adds to the container
     * @param playerController           access to the current content item
     * @param playerManager              wrapper to video player that can be played back on/stopped
     * @param playerStateHolder          interface for getting current state of the player
     * @param playerCore                 javascript trigger interface
     * @param eventBus                   for posting ad events
     * @param mainHandler                for posting things to the main thread
     * @param playlistListener           interface for notifying the base class
     */
    public ImaController(ImaSdkFactory sdkFactory, AdsLoader loader,
                         ContentProgressProvider2 contentProgressProvider,
                         ViewGroup adContainer, WebViewTracker hierarchyListener,
                         LocalPlayerItem playerController, AdManager playerManager,
                         PlayerHost playerStateHolder, JsEvaluator playerCore,
                         EventDispatcher eventBus, Handler mainHandler, PlaylistListener playlistListener) {
        this.sdkFactory = sdkFactory;
        this.adsLoader = loader;
        this.adContainer = adContainer;
        this.contentProgressProvider = contentProgressProvider;
        this.hierarchyListener = hierarchyListener;
        this.playerController = playerController;
        this.playerManager = playerManager;
        this.playerStateHolder = playerStateHolder;
        this.playerCore = playerCore;
        this.eventBus = eventBus;
        this.mainHandler = mainHandler;
        // The constructor's listener becomes the first entry; more can be added through the public
        // set.
        listeners.add(playlistListener);

        //Hook up the hierarchy listener for the webview, so we can clean it up later.
        if (hierarchyListener != null) {
            this.adContainer.setOnHierarchyChangeListener(hierarchyListener);
        }

        //Error and load callbacks for ad requests
        adsLoader.addAdErrorListener(this);
        // These listeners are registered before any request is made, so every request made through
        // this loader reports back to this instance.
        adsLoader.addAdsLoadedListener(this);
    }

    /**
     * Requests IMA Ads for the given ad tag and notifies the player of the request.
     *
     * @param newTag           the ad tag to request
     * @param scheduleIndexUrl the position of the ad break
     * @param offset           offset for this position
     */
    protected final void requestAds(String newTag, AdPosition scheduleIndexUrl, String offset) {
        this.adTagUrl = newTag;
        // Each request gets a new zero-permit semaphore. start captures whichever semaphore is
        // current when it runs, so it waits for this request only if it is called after
        // requestAds.
        adsLoadedSignal = new Semaphore(0);

        // Each request gets its own ad player and bridge, and the bridge constructor binds itself
        // to the new player.
        player = new JwVideoAdPlayer(playerManager, playerCore);
        eventBridge = new AdEventBridge(adTagUrl, playerCore, player);

        JSONObject request;
        try {
            request = eventBridge.buildRequestJson();
            // AdPosition.UNKNOWN becomes "unknown". The offset must not be null.
            request.put("adposition", scheduleIndexUrl.toString().toLowerCase(Locale.US));
            request.put("offset", offset.toLowerCase(Locale.US));

            // The request is announced to JavaScript before the SDK request is made. If the JSON
            // fails, only this notice is skipped and the ad request still goes out.
            String triggerString = "playerInstance.trigger('adRequest'," + request.toString() + ");";

            eventBridge.scriptRunner.evaluate(triggerString);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Create the display container
        AdDisplayContainer displayContainer = sdkFactory.createAdDisplayContainer();
        displayContainer.setPlayer(player);
        displayContainer.setAdContainer(adContainer);

        // Create the ads request.
        adsRequest = sdkFactory.createAdsRequest();
        adsRequest.setAdTagUrl(adTagUrl);
        adsRequest.setAdDisplayContainer(displayContainer);
        // The progress provider reads ad progress from the ad player of the current request.
        contentProgressProvider.adPlayer = player;
        adsRequest.setContentProgressProvider(contentProgressProvider);

        //Request the ad
        adsLoader.requestAds(adsRequest);
    }

    @Override
    public final void onAdsManagerLoaded(AdsManagerLoadedEvent event) {
        // Subscribes to the manager's own errors and events, then passes its cue points to the
        // scheduler, which may trim the list. Only after that is the waiting start thread
        // released.
        adsManager = event.getAdsManager();
        adsManager.addAdErrorListener(this);
        adsManager.addAdEventListener(this);
        scheduler.filterCuePoints(adsManager.getAdCuePoints());

        //Resume paused start
        adsLoadedSignal.release();
    }

    @Override
    public final void onAdEvent(AdEvent event) {
        // Events that arrive while not started are dropped.
        if (!started) {
            new StringBuilder("Ignoring IMA Event: ").append(event.getType());
            return;
        }

        AdEvent.AdEventType type = event.getType();
        new StringBuilder("Event: ").append(type);

        switch (type) {
            case CONTENT_PAUSE_REQUESTED:
                // Saves the content URL, params and position so CONTENT_RESUME_REQUESTED can
                // reload them. For example, a duration of 60000 and a position of 59500 give
                // false, so the content will not resume. A negative duration always gives true.
                if (savePlayerState) {
                    savedContentUrl = playerController.getContentUrl();
                    savedParams = playerController.getContentParams();
                    savedPosition = playerController.getPosition();
                    long duration = playerController.getDuration();
                    shouldResumeContent = (duration < 0) || savedPosition < duration-1000;
                } else {
                    shouldResumeContent = true;
                }

                // Content is paused and its playback released before the ad plays. The core is
                // told the content is inactive only if the host reports it as active.
                playerController.pauseContent();
                playerManager.release(true);
                if (playerStateHolder.isActive()) {
                    playerCore.setContentActive(false);
                }
                break;
            case CONTENT_RESUME_REQUESTED:
                // With ImaPlaylistScheduler2, the ad player is released and dropped at the end of
                // each break.
                if (scheduler instanceof ImaPlaylistScheduler2 && player != null) {
                    player.releaseAd();
                    player = null;
                }

                // Only a ready scheduler ends the break on the JavaScript side. When a saved URL
                // exists and resumption is allowed, it also reloads the content at the saved
                // position and then notifies the listeners.
                if(scheduler.isReady()) {
                    if (scheduler.isBlocking()) {
                        playerCore.onBlockingAdsDone();
                    }

                    playerCore.setAdBreakComplete(true);
                    playerCore.onAdBreakEnd();

                    if (savedContentUrl != null && shouldResumeContent) {
                        // Reload the saved content at the saved position
                        if (playerManager.getPlayback() != null) {
                            playerManager.release(true);
                        }
                        playerManager.load(savedContentUrl, playerController.getContentType(), savedParams, savedPosition);
                        notifyListeners();
                    }
                }

                ImaPlaylistScheduler2 scheduler2 = null;
                if (scheduler instanceof ImaPlaylistScheduler2) {
                    scheduler2 = (ImaPlaylistScheduler2) scheduler;
                    AdBreakEntry adBreakEntry = scheduler2.adQueue.peek();

                    // The method returns before resumeContent in two cases: when both the current
                    // and the queued break have a start time of -2, or when the queued break
                    // starts within 250 of the content position. For example, a position of 9800
                    // and a queued start of 10000 give 10050 >= 10000, so content stays paused.
                    boolean hasNoCue = scheduler2.currentAd != null
                            && adBreakEntry != null && scheduler2.currentAd.startTime == -2D && adBreakEntry.startTime == -2D;
                    if (hasNoCue || adBreakEntry != null && (scheduler2.playerItem.getPosition() + 250) >= adBreakEntry.startTime && adBreakEntry.startTime != -2D) {
                        // The next ad break is due, so content is not resumed
                        break;
                    }
                }

                resumeContent();
                break;
            case ALL_ADS_COMPLETED:
                // Destroying the manager also clears initialized and started, so later events are
                // dropped until start runs again.
                if (adsManager != null) {
                    adsManager.destroy();
                    adsManager = null;
                    initialized = false;
                    started = false;
                }

                // Moves the scheduler past the post-roll. With ImaPlaylistScheduler, the content
                // completes exactly when a -1 cue point had been seen.
                scheduler.advancePostRoll();

                if (!scheduler.hasPostRoll() && scheduler.wasPostRollPlayed()) {
                    playerController.complete();
                }
                break;
            case COMPLETED:
                eventBridge.sendEvent("jwplayer.events.JWPLAYER_AD_COMPLETE", event.getAd(), null);
                break;
            case CLICKED:
                eventBridge.sendEvent("jwplayer.events.JWPLAYER_AD_CLICK", event.getAd(), null);
                break;
            case SKIPPED:
                eventBridge.sendEvent("jwplayer.events.JWPLAYER_AD_SKIPPED", event.getAd(), null);
                break;
            // Sends an impression and then a play event that goes from IDLE to PLAYING.
            case STARTED:
                eventBridge.sendEvent("jwplayer.events.JWPLAYER_AD_IMPRESSION", event.getAd(), null);
                eventBridge.sendPlayEvent(event.getAd());
                break;
            case PAUSED:
                Map<String, String> properties = new HashMap<String, String>();
                properties.put("oldstate", "PLAYING");
                properties.put("newstate", "PAUSED");
                eventBridge.sendEvent("jwplayer.events.JWPLAYER_AD_PAUSE", event.getAd(), properties);
                break;
            case RESUMED:
                player.resumeAd();
                eventBridge.sendPlayEvent(event.getAd());
                break;
            case LOADED:
                // The manager is started once IMA reports the ad as loaded.
                adsManager.start();
                break;
            case LOG:
                new StringBuilder("Log: ").append(event.getAdData());
                break;
        }
    }

    @Override
    public final void onAdError(AdErrorEvent event) {
        // Reports the error to JavaScript with id -1 and a code. Request and network failures map
        // to 301, an unknown response maps to 101, internal and argument errors map to 900, and
        // any other error uses IMA's own numeric code.
        JSONObject error;
        try {
            error = eventBridge.buildRequestJson();

            error.put("id", -1);
            error.put("message", "Ad Error: " + event.getError().getMessage());

            int code;
            switch (event.getError().getErrorCode()) {
                case ADS_REQUEST_NETWORK_ERROR:
                case FAILED_TO_REQUEST_ADS:
                    code = 301;
                    break;
                case UNKNOWN_AD_RESPONSE:
                    code = 101;
                    break;
                case INTERNAL_ERROR:
                case UNKNOWN_ERROR:
                case INVALID_ARGUMENTS:
                case PLAYLIST_NO_CONTENT_TRACKING:
                    code = 900;
                    break;
                default:
                    code = event.getError().getErrorCodeNumber();
                    break;
            }

            error.put("code", code);

            eventBridge.scriptRunner.evaluate("playerInstance.trigger(jwplayer.events.JWPLAYER_AD_ERROR, " + error.toString() + ");");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Log.e(TAG, "Ad Error: " + event.getError().getMessage());

        // Interrupting the init thread ends a start that is still waiting on the semaphore,
        // without initializing a manager.
        if (adInitThread != null) {
            adInitThread.interrupt();
        }

        resumeContent();

        AdPlayback adPlayback = playerManager.getPlayback();
        PlayerState currentState = playerCore.getStateModel().getState();
        // If the current playback still has the content URL loaded, it is started if it is not
        // already playing. Otherwise, unless the player is idle or paused, the content location is
        // saved for a later reload; if there is no content URL, the core is asked to play instead.
        if (adPlayback != null && playerManager.getCurrentUrl().equals(playerController.getContentUrl())) {
            // The current content is still loaded, make sure it plays
            PlayerControl player = adPlayback.getPlayerControl();
            if (!player.isPlaying()) {
                player.start();
            }
        } else if (currentState != PlayerState.IDLE && currentState != PlayerState.PAUSED) {
            if (playerController.getContentUrl() != null) {
                savedPosition = playerStateHolder.getPosition();
                savedContentUrl = playerController.getContentUrl();
                savedParams = playerController.getContentParams();
            } else {
                playerCore.play(true);
            }
        }
    }

    /**
     * Starts waiting for the ads to complete loading
     */
    public final void start() {
        // A second call while already started does nothing.
        if (started) {
            return;
        }

        started = true;
        playerController.onAdsStart();
        playerCore.onAdsStart();

        //waits for ads to load and initializes adsManager
        final Semaphore signal = adsLoadedSignal;
        adInitThread = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    signal.acquire();

                    //perform init on main thread
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            adsManager.init();
                        }
                    });

                    initialized = true;
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        });
        adInitThread.start();
    }

    public final boolean isAdPlaying() {
        // An ad counts as playing only while a current ad player exists and reports adActive.
        return player != null && player.adActive;
    }

    public final void stop() {
        // Removes IMA's WebView, stops event handling and any pending start, and gives the next
        // request a new semaphore. Loader notification and manager teardown are posted to the main
        // thread, while the ad player is released immediately.
        hierarchyListener.removeWebView();
        started = false;
        adTagUrl = null;
        if (adInitThread != null) {
            adInitThread.interrupt();
        }
        adsLoadedSignal = new Semaphore(0);

        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                adsLoader.contentComplete();
                if (adsManager != null) {
                    adsManager.destroy();
                    adsManager = null;
                    initialized = false;
                }
            }
        });

        //Make sure player is released
        if (player != null) {
            player.releaseAd();
            player = null;
        }
    }

    public final void pause() {
        // The call is passed to IMA only while a manager exists and an ad is playing; otherwise
        // nothing happens.
        if (adsManager == null || !isAdPlaying()) {
            return;
        }

        adsManager.pause();
    }

    public final void resume() {
        if (adsManager == null || !isAdPlaying()) {
            return;
        }

        adsManager.resume();
    }

    private void resumeContent() {
        // Content is marked active on the core only while the host reports itself active.
        if (playerStateHolder.isActive()) {
            playerCore.setContentActive(true);
        }
    }

    public final void setCuePoints(List<Float> points) {
        playerCore.setCuePoints(points);
    }

    /** Posted when the content ends: IMA hears it, so that post-rolls can play. */
    public static final class CompletionRunnable implements Runnable {
        private final ImaController controller;

        public CompletionRunnable(ImaController controller) {
            this.controller = controller;
        }

        @Override
        public void run() {
            // Runs on whichever thread executes the posted runnable and uses the loader held by
            // the controller at that time.
            controller.adsLoader.contentComplete();
        }
    }

    /**
     * Called only after CONTENT_RESUME_REQUESTED has reloaded saved content.
     */
    private void notifyListeners() {
        for (PlaylistListener listener : this.listeners) {
            listener.onContentResumed();
        }
    }
}
