package com.longtailvideo.jwplayer;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;

import com.google.ads.interactivemedia.v3.api.ImaSdkFactory;
import com.longtailvideo.jwplayer.ads.AdScheduler;
import com.longtailvideo.jwplayer.ads.ContentProgressProvider2;
import com.longtailvideo.jwplayer.ads.ImaConfigUtil;
import com.longtailvideo.jwplayer.ads.ImaController;
import com.longtailvideo.jwplayer.ads.ImaPlaylistScheduler;
import com.longtailvideo.jwplayer.ads.ImaPlaylistScheduler2;
import com.longtailvideo.jwplayer.ads.PlaylistListener;
import com.longtailvideo.jwplayer.ads.PresetAdScheduler;
import com.longtailvideo.jwplayer.ads.WebViewTracker;
import com.longtailvideo.jwplayer.b.c_2;
import com.longtailvideo.jwplayer.cast.CastController;
import com.longtailvideo.jwplayer.cast.CastManager;
import com.longtailvideo.jwplayer.cast.CastPlayer;
import com.longtailvideo.jwplayer.b.g;
import com.longtailvideo.jwplayer.b.i;
import com.longtailvideo.jwplayer.b.j;
import com.longtailvideo.jwplayer.b.l;
import com.longtailvideo.jwplayer.configuration.PlayerConfig;
import com.longtailvideo.jwplayer.core.JsEvaluator;
import com.longtailvideo.jwplayer.core.events.EventDispatcher;
import com.longtailvideo.jwplayer.core.playback.PlaybackController;
import com.longtailvideo.jwplayer.events.listeners.AdvertisingEvents;
import com.longtailvideo.jwplayer.events.listeners.VideoPlayerEvents;
import com.longtailvideo.jwplayer.fullscreen.FullscreenController;
import com.longtailvideo.jwplayer.license.LicenseData;
import com.longtailvideo.jwplayer.license.a.b_2;
import com.longtailvideo.jwplayer.license.a.d;
import com.longtailvideo.jwplayer.localization.Localizer;
import com.longtailvideo.jwplayer.media.ads.VMAPAdvertising;
import com.longtailvideo.jwplayer.player.AdManager;
import com.longtailvideo.jwplayer.player.MediaLoader;

/**
 * The player view: the player page (a web view) over the video, with the ads' container on top. setup
 * checks the licence, then hands the configuration to the core, which plays its items through the
 * playback controller. Metrics of the setup, first frame, pauses, ads and errors go to the page.
 */
public class JWPlayerView extends FrameLayout {

    /** Hears the player page (a), the setup's start (a), end (h) and outcome (a(byte), 0 for done). */
    public interface a_2 {
        void a(WebView page);

        void a();

        void h();

        void a(byte outcome);
    }

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final EventDispatcher events = new EventDispatcher();
    private final WebView page;
    private final FrameLayout adContainer;
    private final c_2 metrics;
    private final i metricsTimers;
    private final l pageState = new l();
    private final JsEvaluator core;
    private final MediaLoader loader;
    private final PlaybackController playback;
    private final CastController cast;
    private j orientation;
    private boolean fullscreen;

    public JWPlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(Color.BLACK);
        page = new WebView(context);
        page.setBackgroundColor(Color.TRANSPARENT);
        page.getSettings().setJavaScriptEnabled(true);
        addView(page, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        adContainer = new FrameLayout(context);
        addView(adContainer, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        metricsTimers = new i(new g());
        metrics = new c_2(metricsTimers);
        core = new JsEvaluator(page, events, new LicenseData(), metrics, metrics, metrics, metrics);
        pageState.a = core;
        events.addListener((VideoPlayerEvents.OnPlaylistItemListener) metrics);
        events.addListener((VideoPlayerEvents.OnSetupErrorListener) metrics);

        FullscreenController fullscreenController = new FullscreenController();
        fullscreenController.fullscreenListener = new FullscreenController.FullscreenListener() {
            @Override
            public void onFullscreenRequested() {
                setFullscreen(true, true);
            }

            @Override
            public void onFullscreenExitRequested() {
                setFullscreen(false, true);
            }
        };
        loader = new MediaLoader(System.getProperty("http.agent"));
        playback = new PlaybackController(handler, loader,
                metadata -> core.evaluate("triggerEvent('meta', '0', " + metadata + ");"),
                null, fullscreenController, new Localizer(context), new PlaybackController.PlaybackListener() {
                    @Override
                    public void onPlaying() {
                        setKeepScreenOn(true);
                    }

                    @Override
                    public void onPlaybackError(Exception e) {
                        setKeepScreenOn(false);
                    }

                    @Override
                    public void onLoadStarted() {
                        core.onLoadStarted();
                    }
                });
        // The cast player is provider 1; the cast controller hands playback over when a cast
        // session connects (behind the licence's CASTING check) and back when it ends.
        CastManager castManager = CastManager.getInstance();
        core.setControllers(playback, new CastPlayer(castManager, null));
        cast = new CastController(context, castManager, core, this, casting -> setKeepScreenOn(!casting),
                playback::cancelTimers);
        cast.player = core;
        events.addListener((VideoPlayerEvents.OnPlaylistItemListener) cast);

        page.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                metrics.a(view);
            }
        });
        page.loadDataWithBaseURL(null, "<html><body></body></html>", "text/html", "UTF-8", null);
        if (context instanceof Activity) {
            orientation = new j(context, pageState);
        }
    }

    /**
     * Sets the player up. The licence edition is checked for setup (an edition that isn't valid is
     * logged) and for the features the configuration uses: ads the edition doesn't allow are left
     * out. A configuration without items fails the setup.
     */
    public void setup(PlayerConfig config) {
        metrics.a();
        LicenseData license = core.getLicense();
        b_2.a(getContext(), license.getEdition(), license.getValidThrough());
        boolean adsAllowed = true;
        for (d feature : b_2.a(config)) {
            if (!b_2.a(getContext(), feature, license.getEdition()) && feature == d.ADS) {
                adsAllowed = false;
            }
        }
        if (config.getPlaylist() == null || config.getPlaylist().isEmpty()) {
            metrics.a(new com.longtailvideo.jwplayer.core.c.c_2(1));
            events.setupError("The configuration has no playlist");
            return;
        }
        pageState.b(connectionType());
        if (adsAllowed && ImaConfigUtil.isImaEnabled(config)) {
            setUpAds(config);
        }
        core.loadConfig(config);
        metrics.h();
        metrics.a((byte) 0);
        metricsTimers.a();
        if (config.getAutostart()) {
            play();
        }
    }

    private void setUpAds(PlayerConfig config) {
        ContentProgressProvider2 progress = new ContentProgressProvider2(playback);
        ImaController ima = ima(progress);
        AdScheduler scheduler = config.getAdvertising() instanceof VMAPAdvertising
                ? new ImaPlaylistScheduler(ima, events) : new ImaPlaylistScheduler2(ima, progress, playback, events);
        scheduler.schedule(config.getAdvertising(), config.getPlaylist());
        useAds(ima, scheduler);
    }

    /**
     * Plays the ad tags back to back, the content held back until the last, when the licence's
     * edition allows ads (as for the configuration's ads, a refusal is logged).
     */
    public void playAd(String... adTags) {
        if (b_2.a(getContext(), d.ADS, core.getLicense().getEdition())) {
            ImaController ima = ima(new ContentProgressProvider2(playback));
            useAds(ima, new PresetAdScheduler(ima, adTags));
        }
    }

    private ImaController ima(ContentProgressProvider2 progress) {
        ImaSdkFactory factory = ImaSdkFactory.getInstance();
        final ImaController ima = new ImaController(factory, factory.createAdsLoader(getContext()), progress, adContainer,
                new WebViewTracker(adContainer), playback, new AdManager(loader), core, core, events, handler, new PlaylistListener() {
                    @Override
                    public void onResumeRequested() {
                        playback.playlistController.scheduler.startIfNeeded();
                    }

                    @Override
                    public void onContentResumed() {
                    }
                });
        return ima;
    }

    private void useAds(ImaController ima, AdScheduler scheduler) {
        ima.scheduler = scheduler;
        playback.playlistController = ima;
        core.setAdScheduler(scheduler);
    }

    /** 1 for wifi, 2 for a mobile network, 3 for ethernet, 0 otherwise. */
    private int connectionType() {
        ConnectivityManager connectivity = (ConnectivityManager) getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkCapabilities network = connectivity == null ? null : connectivity.getNetworkCapabilities(connectivity.getActiveNetwork());
        if (network == null) {
            return 0;
        }
        if (network.hasTransport(NetworkCapabilities.TRANSPORT_WIFI)) {
            return 1;
        }
        if (network.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR)) {
            return 2;
        }
        return network.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET) ? 3 : 0;
    }

    public void play() {
        core.play(true);
    }

    public void stop() {
        core.stop();
    }

    /**
     * Takes the whole screen or gives it back; allowRotation turns the screen to landscape for it.
     */
    public void setFullscreen(boolean fullscreen, boolean allowRotation) {
        if (this.fullscreen == fullscreen) {
            return;
        }
        this.fullscreen = fullscreen;
        if (getContext() instanceof Activity) {
            Activity activity = (Activity) getContext();
            if (fullscreen) {
                activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            } else {
                activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            }
            if (allowRotation) {
                activity.setRequestedOrientation(fullscreen ? ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE
                        : ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
            }
        }
        events.fullscreen(fullscreen);
    }

    public boolean getFullscreen() {
        return fullscreen;
    }

    public void addOnFullscreenListener(VideoPlayerEvents.OnFullscreenListener listener) {
        events.addListener(listener);
    }

    public void addOnPlayListener(VideoPlayerEvents.OnPlayListener listener) {
        events.addListener(listener);
    }

    public void addOnPauseListener(VideoPlayerEvents.OnPauseListener listener) {
        events.addListener(listener);
    }

    public void addOnCompleteListener(VideoPlayerEvents.OnCompleteListener listener) {
        events.addListener(listener);
    }

    public void addOnAdPlayListener(AdvertisingEvents.OnAdPlayListenerV2 listener) {
        events.addListener(listener);
    }

    public void addOnAdPauseListener(AdvertisingEvents.OnAdPauseListenerV2 listener) {
        events.addListener(listener);
    }

    public void addOnAdCompleteListener(AdvertisingEvents.OnAdCompleteListenerV2 listener) {
        events.addListener(listener);
    }

    /** The screen comes back: nothing restarts by itself. */
    public void onResume() {
    }

    /** The screen goes: playback pauses. */
    public void onPause() {
        core.pause();
    }

    public void onDestroy() {
        core.stop();
        playback.resetPlayback(true);
        cast.castManager.removeListener(cast);
        if (orientation != null) {
            orientation.d.disable();
        }
        page.destroy();
    }
}
