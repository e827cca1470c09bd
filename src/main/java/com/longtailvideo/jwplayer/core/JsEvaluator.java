package com.longtailvideo.jwplayer.core;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.webkit.WebView;

import com.longtailvideo.jwplayer.configuration.PlayerConfig;
import com.longtailvideo.jwplayer.core.events.EventDispatcher;
import com.longtailvideo.jwplayer.core.playback.BasePlaybackController;
import com.longtailvideo.jwplayer.core.playback.JavascriptBridge;
import com.longtailvideo.jwplayer.license.LicenseData;
import com.longtailvideo.jwplayer.media.playlists.PlaylistItem;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The player's core. It keeps what the player page's script would: the configuration, the playlist
 * position, the state and which playback provider is active, and drives the providers through the
 * same JavascriptBridge calls as the page. Every script that the providers, ads and metrics send to the
 * page goes through evaluate: it is run in the page and read here, so that state changes and ad
 * events reach the player's listeners. No player script ships with this player, so the page itself
 * only holds what is sent to it.
 */
public class JsEvaluator implements f, PlayerHost {
    private static final String TAG = "JWPlayer";
    private static final Pattern TRIGGER_EVENT = Pattern.compile("triggerEvent\\('([\\w-]+)',\\s*'([^']*)'(?:,\\s*(.*))?\\);?", Pattern.DOTALL);
    private static final Pattern PLAYER_TRIGGER = Pattern.compile("playerInstance\\.trigger\\(\\s*(jwplayer\\.events\\.\\w+|'[\\w-]+')\\s*,\\s*(.*)\\);?", Pattern.DOTALL);

    private final WebView page;
    private final EventDispatcher events;
    private final LicenseData license;
    private final com.longtailvideo.jwplayer.core.b.c_2.a_2 loading;
    private final com.longtailvideo.jwplayer.core.d.c_2.a_2 pauses;
    private final com.longtailvideo.jwplayer.core.h.a_2 adBreaks;
    private final com.longtailvideo.jwplayer.d.f errors;
    private final Handler main = new Handler(Looper.getMainLooper());
    private BasePlaybackController[] controllers = new BasePlaybackController[0];
    private JavascriptBridge bridge;
    private PlayerConfig config;
    private int playlistIndex;
    private PlayerState state = PlayerState.IDLE;
    private boolean itemLoaded;
    private boolean contentActive = true;
    private boolean firstFrame;
    private com.longtailvideo.jwplayer.ads.AdScheduler ads;

    public JsEvaluator(WebView page, EventDispatcher events, LicenseData license,
                       com.longtailvideo.jwplayer.core.b.c_2.a_2 loading, com.longtailvideo.jwplayer.core.d.c_2.a_2 pauses,
                       com.longtailvideo.jwplayer.core.h.a_2 adBreaks, com.longtailvideo.jwplayer.d.f errors) {
        this.page = page;
        this.events = events;
        this.license = license;
        this.loading = loading;
        this.pauses = pauses;
        this.adBreaks = adBreaks;
        this.errors = errors;
    }

    /** The providers: 0 plays on this device, 1 on a cast device. */
    public void setControllers(BasePlaybackController... controllers) {
        this.controllers = controllers;
        for (int i = 0; i < controllers.length; i++) {
            controllers[i].evaluator = this;
            controllers[i].setProviderId(String.valueOf(i));
        }
        bridge = new JavascriptBridge(controllers);
        page.addJavascriptInterface(bridge, "JWPlayerBridge");
    }

    public BasePlaybackController getPlaybackController(int index) {
        return controllers[index];
    }

    public int getActiveControllerIndex() {
        return bridge.providerIndex;
    }

    public void setActiveControllerIndex(int index) {
        bridge.providerIndex = index;
    }

    public LicenseData getLicense() {
        return license;
    }

    public PlayerConfig getConfig() {
        return config;
    }

    /** Takes a configuration: the page gets its look, the providers their settings. */
    public void loadConfig(PlayerConfig config) {
        this.config = config;
        playlistIndex = 0;
        itemLoaded = false;
        for (BasePlaybackController controller : controllers) {
            controller.setConfig(config);
        }
        try {
            JSONObject setup = new JSONObject().put("autostart", config.getAutostart()).put("logoHide", config.getLogoHide())
                    .put("skinActive", config.getSkinActive()).put("captionsColor", config.getCaptionsColor())
                    .put("logoFile", config.getLogoFile()).put("logoPosition", config.getLogoPosition());
            evaluate("playerInstance.setup(" + setup + ");");
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        nextItem();
    }

    /** The current item changed: the next play loads it. */
    public void updateCurrentItem() {
        itemLoaded = false;
    }

    /** The current item is told to the listeners, which update it. */
    private void nextItem() {
        updateCurrentItem();
        if (getPlaylistItem(playlistIndex) != null) {
            events.playlistItem(playlistIndex, getPlaylistItem(playlistIndex));
        }
    }

    /** The schedule of the player's ads, which decides whether the content may play. */
    public void setAdScheduler(com.longtailvideo.jwplayer.ads.AdScheduler ads) {
        this.ads = ads;
    }

    /**
     * Plays the current item: loads it through the active provider first when it isn't yet. While
     * the ads hold the content back (a pre-roll), they play first and the content follows.
     */
    public void play(boolean userRequest) {
        PlaylistItem item = getPlaylistItem(playlistIndex);
        if (item == null || bridge == null || (ads != null && !ads.startIfNeeded())) {
            return;
        }
        if (!itemLoaded) {
            itemLoaded = true;
            setState(PlayerState.BUFFERING);
            bridge.load(item.getMediaId(), bridge.getProviderId(), item.getFile(), item.getSources().get(0).getType(), -1);
        } else if (state == PlayerState.PAUSED) {
            pauses.c();
        }
        bridge.play();
    }

    /** A provider starts loading an item, whoever asked it to: its time to first frame starts. */
    public void onLoadStarted() {
        itemLoaded = true;
        firstFrame = false;
        loading.d();
    }

    public void pause() {
        if (bridge != null && (state == PlayerState.PLAYING || state == PlayerState.BUFFERING)) {
            bridge.pause();
            pauses.b();
            PlayerState old = state;
            setState(PlayerState.PAUSED);
            events.pause(old);
        }
    }

    public void stop() {
        if (bridge != null && itemLoaded) {
            bridge.stop();
            itemLoaded = false;
            setState(PlayerState.IDLE);
        }
    }

    @Override
    public void a(String script) {
        evaluate(script);
    }

    /** Runs the script in the page and follows what it tells the player. */
    public void evaluate(final String script) {
        main.post(() -> {
            page.evaluateJavascript(script, null);
            read(script);
        });
    }

    /** A provider failed: the player stops and the error is reported. */
    public void onError(String providerId, String message, Exception error) {
        Log.e(TAG, "playback error on provider " + providerId + ": " + message);
        evaluate("triggerEvent('error', '" + providerId + "', " + JSONObject.quote(message) + ");");
        main.post(() -> {
            errors.a(error);
            itemLoaded = false;
            setState(PlayerState.IDLE);
        });
    }

    public void showUnsupportedCaptionsNotice() {
        evaluate("playerInstance.trigger('captionsNotice', {\"message\":\"Captions can't be shown on this device\"});");
    }

    // Calls of the ads

    public void setContentActive(boolean active) {
        contentActive = active;
    }

    public void onAdsStart() {
        adBreaks.f();
    }

    public void onAdPlay() {
        setState(PlayerState.PLAYING);
    }

    public void onAdBreakEnd() {
        adBreaks.g();
    }

    public void setAdBreakComplete(boolean complete) {
        if (complete) {
            setState(PlayerState.IDLE);
        }
    }

    /** A pre-roll that held the content back has ended: the content plays. */
    public void onBlockingAdsDone() {
        play(false);
    }

    public void setCuePoints(List<Float> cuePoints) {
        evaluate("playerInstance.trigger('cues', " + new org.json.JSONArray(cuePoints) + ");");
    }

    public PlayerHost getStateModel() {
        return this;
    }

    @Override
    public boolean isActive() {
        return contentActive;
    }

    @Override
    public long getPosition() {
        return controllers.length == 0 ? 0 : controllers[bridge.providerIndex].getCurrentPosition();
    }

    @Override
    public PlayerState getState() {
        return state;
    }

    @Override
    public int getPlaylistIndex() {
        return playlistIndex;
    }

    @Override
    public PlaylistItem getPlaylistItem(int index) {
        return config != null && index < config.getPlaylist().size() ? config.getPlaylist().get(index) : null;
    }

    private void setState(PlayerState state) {
        this.state = state;
    }

    /** What a script tells the player: provider states, and the ads' events. */
    private void read(String script) {
        Matcher event = TRIGGER_EVENT.matcher(script);
        if (event.matches()) {
            if (event.group(1).equals("stateChange") && event.group(3) != null) {
                providerState(event.group(3).replaceAll("[' ]", ""));
            }
            return;
        }
        Matcher trigger = PLAYER_TRIGGER.matcher(script);
        if (trigger.matches()) {
            adEvent(trigger.group(1), trigger.group(2));
        }
    }

    private void providerState(String newState) {
        PlayerState old = state;
        switch (newState) {
            case "states.PLAYING":
                setState(PlayerState.PLAYING);
                if (!firstFrame) {
                    firstFrame = true;
                    loading.e();
                }
                if (old != PlayerState.PLAYING) {
                    events.play(old);
                }
                break;
            case "states.BUFFERING":
                setState(PlayerState.BUFFERING);
                break;
            case "states.PAUSED":
                // a pause of the page's (one of the API is told at once, one for the ads is theirs)
                if (contentActive && (old == PlayerState.PLAYING || old == PlayerState.BUFFERING)) {
                    pauses.b();
                    setState(PlayerState.PAUSED);
                    events.pause(old);
                }
                break;
            case "states.COMPLETE":
                itemLoaded = false;
                setState(PlayerState.IDLE);
                events.complete();
                if (getPlaylistItem(playlistIndex + 1) != null) {
                    playlistIndex++;
                    nextItem();
                    play(false);
                }
                break;
            default:
                break;
        }
    }

    private void adEvent(String name, String json) {
        String tag = null;
        String message = null;
        try {
            JSONObject values = new JSONObject(json);
            tag = values.optString("tag", null);
            message = values.optString("message", null);
        } catch (JSONException e) {
            // not an object: the event carries no ad
        }
        switch (name) {
            case "jwplayer.events.JWPLAYER_AD_PLAY":
                events.adPlay();
                break;
            case "jwplayer.events.JWPLAYER_AD_PAUSE":
                events.adPause();
                break;
            case "jwplayer.events.JWPLAYER_AD_COMPLETE":
                events.adComplete(tag);
                break;
            case "jwplayer.events.JWPLAYER_AD_SKIPPED":
                events.adSkipped(tag);
                break;
            case "jwplayer.events.JWPLAYER_AD_ERROR":
                events.adError(tag, message);
                break;
            default:
                break;
        }
    }
}
