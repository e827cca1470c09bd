package com.longtailvideo.jwplayer.core.watchers;

import com.longtailvideo.jwplayer.core.JsEvaluator;
import com.longtailvideo.jwplayer.player.AdPlayback;

/**
 * Tells the page when an ad starts and stops waiting for data.
 */
public class StateWatcher {
    private final JsEvaluator evaluator;
    private final AdPlayback playback;
    private boolean watching;

    public StateWatcher(JsEvaluator evaluator, AdPlayback playback) {
        this.evaluator = evaluator;
        this.playback = playback;
    }

    public void startWatching() {
        if (!watching) {
            watching = true;
            evaluator.evaluate("playerInstance.trigger('adBuffer', {\"buffering\":true,\"position\":" + playback.getCurrentPosition() / 1000f + "});");
        }
    }

    public void stopWatching() {
        if (watching) {
            watching = false;
            evaluator.evaluate("playerInstance.trigger('adBuffer', {\"buffering\":false,\"position\":" + playback.getCurrentPosition() / 1000f + "});");
        }
    }
}
