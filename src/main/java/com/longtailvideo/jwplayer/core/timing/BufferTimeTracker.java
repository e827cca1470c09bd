package com.longtailvideo.jwplayer.core.timing;

import android.os.Handler;
import android.os.Looper;

import com.longtailvideo.jwplayer.core.JsEvaluator;
import com.longtailvideo.jwplayer.core.playback.PlaybackController;
import com.longtailvideo.jwplayer.player.ExoPlayerAdapter;

/**
 * While buffering, tells the page every 250 ms how long it has waited (seconds) at which position.
 */
public class BufferTimeTracker {
    private static final long INTERVAL_MS = 250;

    private final JsEvaluator evaluator;
    private final ExoPlayerAdapter player;
    private final PlaybackController playback;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private long since;
    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            evaluator.evaluate("triggerEvent('bufferChange', '" + playback.getProviderId() + "', "
                    + player.getCurrentPosition() / 1000f + ", " + (android.os.SystemClock.elapsedRealtime() - since) / 1000f + ");");
            handler.postDelayed(this, INTERVAL_MS);
        }
    };

    public BufferTimeTracker(JsEvaluator evaluator, ExoPlayerAdapter player, PlaybackController playback) {
        this.evaluator = evaluator;
        this.player = player;
        this.playback = playback;
    }

    public void start() {
        since = android.os.SystemClock.elapsedRealtime();
        handler.removeCallbacks(tick);
        handler.postDelayed(tick, INTERVAL_MS);
    }

    public void cancel() {
        handler.removeCallbacks(tick);
    }
}
