/*
 * Chooses and builds the inner view for one ad response and relays its events to the MNGAdListener
 * supplied by BannerAdView. The constructor calls buildContent, which picks a view from the
 * response and starts tracking. Non-raw content gets an MRAID player, a video view or a web
 * banner. Raw content gets an extended view or a companion placeholder. Load and error events are
 * dropped when suppressCallbacks is set, while clicks are always forwarded. destroy releases
 * whichever child was built.
 */
package com.soltebex.sdk.perf.banner;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.soltebex.sdk.perf.base.BaseAdView;
import com.soltebex.sdk.perf.vpaid.ExtendedAdView;
import com.soltebex.sdk.perf.listener.MNGAdListener;
import com.soltebex.sdk.perf.mraid.InlineAdPlayer;
import com.soltebex.sdk.perf.video.CompanionListener;
import com.soltebex.sdk.perf.request.MNGRequestAdResponse;
import com.soltebex.sdk.perf.util.AdFormat;
import com.soltebex.sdk.perf.util.AdPlacement;
import com.soltebex.sdk.perf.video.VideoAdView;

/**
 * Content view of a banner, it can display rich media, video, web or extended content.
 *
 */
@SuppressLint("SetJavaScriptEnabled")
public class BannerContentView extends BaseAdView {

    private com.soltebex.sdk.perf.view.BannerAdView webAdView;
    private InlineAdPlayer richMediaView;
    private CompanionListener placeholderView;
    private ExtendedAdView extendedView;
    private VideoAdView videoView;
    private MNGAdListener listener;
    /**
     * Set for refreshed banners. It hides load and error events but not clicks.
     */
    private boolean suppressCallbacks;
    private MNGRequestAdResponse adResponse;

    /**
     * Instantiates a new BannerContentView.
     *
     * @param context       The Context the view is running in, through which it can access the current theme, resources, etc.
     * @param listener      The listener which will be notified for the different events.
     * @param callback      Callback linked to the content.
     */
    public BannerContentView(Context context, MNGRequestAdResponse adResponse, MNGAdListener listener, boolean suppressCallbacks, BaseAdCallback callback) {
        super(context, adResponse, callback);
        // The fields are assigned before buildContent because it hands the listener straight to
        // ExtendedAdView, and the forwarding listeners read these fields.
        this.suppressCallbacks = suppressCallbacks;
        this.listener = listener;
        this.adResponse = adResponse;
        buildContent();
    }

    @Override
    public void destroy() {
        // Clearing the listener first stops child events raised during teardown from reaching the
        // banner.
        listener = null;
        // Destroy rich media view first.
        if (richMediaView != null) {
            richMediaView.destroy();
            richMediaView = null;
        } else if (webAdView != null) {
            webAdView.destroy();
            webAdView = null;
        } else if (extendedView != null) {
            extendedView.close();
            extendedView = null;
        }

        if (videoView != null) {
            videoView.destroy();
            videoView = null;
        }

        if (placeholderView != null) {
            placeholderView.destroy();
            placeholderView = null;
        }

        super.destroy();
    }

    private void notifyError(String error) {
        if (listener != null && !suppressCallbacks) {
            // The ad argument is null. BannerAdView's internal listener puts itself in place of
            // it.
            listener.onError(null, new Exception(error));
        }
    }

    private void buildContent() {
        setBackgroundColor(adResponse.getBackgroundColor());
        RelativeLayout.LayoutParams rmLayoutParams = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);

        // Non-raw content reports loaded through its child's own callback. Raw content is reported
        // loaded as soon as it is added.
        if (!adResponse.isUseRawContent()) {
            ViewGroup adView;
         if (adResponse.isMraid()) {
                richMediaView = new InlineAdPlayer(getContext(), adResponse, null, createRichMediaListener(), null, AdPlacement.INLINE);
                adView = richMediaView;
            } else if (adResponse.getFormat() == AdFormat.VIDEO) {
                videoView = new VideoAdView(getContext(), adResponse, createWebAdListener());
                adView = videoView;
            } else {
                webAdView = new com.soltebex.sdk.perf.view.BannerAdView(getContext(), adResponse, null, createWebAdListener());
                adView = webAdView;
            }
            addView(adView, rmLayoutParams);
        } else {

            ViewGroup contentView;

                // Raw content reads the response's VAST configuration. ExtendedAdView gets the
                // outer listener directly, so its events skip the suppressCallbacks filter.
                if (adResponse.getVastConfiguration().getOptions().isExtended()) {
                    // Create a view to display it
                    extendedView = new ExtendedAdView(getContext(),
                            adResponse, null, listener, null, null);
                    contentView = extendedView;
                } else {
                    placeholderView = new CompanionListener(getContext(), adResponse, createPlaceholderListener());
                    contentView = placeholderView;
                }
            addView(contentView, rmLayoutParams);
            // Loaded is sent here because the placeholder listener ignores onLoaded.
            notifyLoaded();
        }

        startTracking();
    }

    /**
     * Create listener for the internal web view.
     */
    private com.soltebex.sdk.perf.view.BannerAdView.BannerAdViewListener createWebAdListener() {
        return new com.soltebex.sdk.perf.view.BannerAdView.BannerAdViewListener() {
            @Override
            public void onLoaded() {
                notifyLoaded();
            }

            @Override
            public void onError(String error) {
                notifyError(error);
            }

            @Override
            public void onClicked() {
                notifyClicked();
            }
        };
    }

    /**
     * Create listener for the rich media view.
     */
    private InlineAdPlayer.InlineAdPlayerListener createRichMediaListener() {
        return new InlineAdPlayer.InlineAdPlayerListener() {
            @Override
            public void onClicked() {
                notifyClicked();
            }

            @Override
            public void onError(String error) {
                notifyError(error);
            }

            @Override
            public void onLoaded() {
                notifyLoaded();
            }

            // Expand and resize are reported as clicks. Close sends nothing.
            @Override
            public void onExpand() {
                notifyClicked();
            }

            @Override
            public void onClose() {

            }

            @Override
            public void onResize() {
                notifyClicked();
            }
        };
    }

    private void notifyClicked() {
        // Not gated by suppressCallbacks, so a refreshed banner still reports clicks.
        if (listener != null) {
            listener.onAdClicked(null);
        }
    }

    private void notifyLoaded() {
        if (listener != null && !suppressCallbacks) {
            listener.onAdLoaded(null);
        }
    }

    private CompanionListener.PlaceholderListener createPlaceholderListener() {
        // Only clicks are forwarded. Load was already reported in buildContent, and errors and
        // close are ignored.
        return new CompanionListener.PlaceholderListener() {
            @Override
            public void onLoaded() {

            }

            @Override
            public void onError(Exception error) {

            }

            @Override
            public void onClicked() {
                notifyClicked();
            }

            @Override
            public void onClosed() {

            }
        };
    }
}
