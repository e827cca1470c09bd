package com.longtailvideo.jwplayer.core.timing;

import android.os.Handler;
import android.os.Looper;

import com.longtailvideo.jwplayer.core.JsEvaluator;
import com.longtailvideo.jwplayer.core.playback.BasePlaybackController;

/**
 * While playing, tells the page the position and duration (seconds) every 100 ms.
 */
public class PlayTimeTracker {
    private static final long INTERVAL_MS = 100;

    private final JsEvaluator evaluator;
    private final BasePlaybackController playback;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            evaluator.evaluate("triggerEvent('time', '" + playback.getProviderId() + "', "
                    + playback.getCurrentPosition() / 1000f + ", " + playback.getDuration() / 1000f + ");");
            handler.postDelayed(this, INTERVAL_MS);
        }
    };

    public PlayTimeTracker(JsEvaluator evaluator, BasePlaybackController playback) {
        this.evaluator = evaluator;
        this.playback = playback;
    }

    public void start() {
        handler.removeCallbacks(tick);
        handler.post(tick);
    }

    public void cancel() {
        handler.removeCallbacks(tick);
    }

    /** After a seek: the next report comes a whole interval from now. */
    public void reset() {
        handler.removeCallbacks(tick);
        handler.postDelayed(tick, INTERVAL_MS);
    }
}
