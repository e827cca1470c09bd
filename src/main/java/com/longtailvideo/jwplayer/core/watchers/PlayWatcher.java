package com.longtailvideo.jwplayer.core.watchers;

import android.os.Handler;
import android.os.Looper;

import com.longtailvideo.jwplayer.ads.AdEventBridge;
import com.longtailvideo.jwplayer.player.AdPlayback;

/**
 * While an ad plays, tells the page its position and duration (seconds) every 250 ms.
 */
public class PlayWatcher {
    private static final long INTERVAL_MS = 250;

    private final AdPlayback playback;
    private final AdEventBridge bridge;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            bridge.scriptRunner.evaluate("playerInstance.trigger(jwplayer.events.JWPLAYER_AD_TIME, {\"position\":"
                    + playback.getCurrentPosition() / 1000f + ",\"duration\":" + playback.getDuration() / 1000f + "});");
            handler.postDelayed(this, INTERVAL_MS);
        }
    };

    public PlayWatcher(AdPlayback playback, AdEventBridge bridge) {
        this.playback = playback;
        this.bridge = bridge;
    }

    public void startWatching() {
        handler.removeCallbacks(tick);
        handler.post(tick);
    }

    public void stopWatching() {
        handler.removeCallbacks(tick);
    }
}
