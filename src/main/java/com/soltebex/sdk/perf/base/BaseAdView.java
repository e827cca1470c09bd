package com.soltebex.sdk.perf.base;

import android.content.Context;
import android.view.View;
import android.widget.RelativeLayout;

import com.soltebex.sdk.perf.request.MNGRequestAdResponse;
import com.soltebex.sdk.perf.viewability.MAdvertiseViewability.ViewabilityTracker;

/**
 * The view of one ad response. Once tracking starts, the view's visibility is measured; when it has
 * been seen long enough (the response's viewability settings), the callback hears the impression.
 */
public class BaseAdView extends RelativeLayout {

    /** The ad was displayed: seen for its viewability period. */
    public interface BaseAdCallback {
        default void onAdDisplayed() {
        }

        default void onImpression() {
        }
    }

    private final MNGRequestAdResponse adResponse;
    private BaseAdCallback callback;
    private ViewabilityTracker tracker;

    public BaseAdView(Context context, MNGRequestAdResponse adResponse, BaseAdCallback callback) {
        super(context);
        this.adResponse = adResponse;
        this.callback = callback;
    }

    public void startTracking() {
        if (tracker != null) {
            return;
        }
        tracker = new ViewabilityTracker(this, adResponse, new ViewabilityTracker.ImpressionListener() {
            @Override
            public void onImpressionRequested(View view) {
                post(new Runnable() {
                    @Override
                    public void run() {
                        if (callback != null) {
                            callback.onAdDisplayed();
                            callback.onImpression();
                        }
                    }
                });
            }
        });
        tracker.start();
    }

    /** Tracking starts, unless started already, once the view is in a window. */
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        startTracking();
    }

    /** The ad's content is in place. */
    public void onAdViewAdded() {
        startTracking();
    }

    /** Stops measuring and reports the time the ad was visible. */
    public void cleanUp() {
        if (tracker != null) {
            tracker.stop();
            tracker = null;
        }
    }

    public void destroy() {
        cleanUp();
        callback = null;
        removeAllViews();
    }
}
