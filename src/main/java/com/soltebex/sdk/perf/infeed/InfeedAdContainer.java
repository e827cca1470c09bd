/*
 * Hosts one creative for an in-feed ad and turns its events into in-feed listener calls. setup
 * picks the child from the response. Raw content becomes a VPAID view or a companion rich media
 * view; otherwise the child is an MRAID inline player, a video view or a banner. setup then calls
 * onAdViewAdded and, for the parallax template, attaches a pre-draw listener. Every creative
 * listener ends in notifyLoaded, notifyClicked or notifyError, each of which passes a null ad. For
 * parallax, onMeasure fixes the height to the screen height less a fixed offset. Before each draw,
 * every child is then moved vertically so it stays centred in the usable area while the container
 * scrolls.
 */
package com.soltebex.sdk.perf.infeed;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.RelativeLayout;

import com.soltebex.config.AdConfig;
import com.soltebex.sdk.perf.base.BaseAdView;
import com.soltebex.sdk.perf.video.CompanionListener;
import com.soltebex.sdk.perf.listener.MNGAd;
import com.soltebex.sdk.perf.listener.MNGAdListener;
import com.soltebex.sdk.perf.listener.MNGInfeedListener;
import com.soltebex.sdk.perf.mraid.InlineAdPlayer;
import com.soltebex.sdk.perf.request.MNGRequestAdResponse;
import com.soltebex.sdk.perf.screen.ScreenMetrics;
import com.soltebex.sdk.perf.util.AdFormat;
import com.soltebex.sdk.perf.util.AdPlacement;
import com.soltebex.sdk.perf.video.VideoAdView;
import com.soltebex.sdk.perf.view.BannerAdView;
import com.soltebex.sdk.perf.vpaid.ExtendedAdView;

public class InfeedAdContainer extends BaseAdView {

    /**
     * Cleared first in destroy, so callbacks fired during teardown reach no one.
     */
    private MNGInfeedListener infeedListener;
    private MNGRequestAdResponse adResponse;
    /**
     * setup sets exactly one of these five creative fields, depending on the response.
     */
    private ExtendedAdView parallaxAd;
    private VideoAdView videoAd;
    private BannerAdView bannerView;
    private CompanionListener richMediaAd;
    private InlineAdPlayer inlineAd;
    /**
     * Non-null only for the parallax template, between setup and destroy.
     */
    private ViewTreeObserver.OnPreDrawListener preDrawListener;

    /**
     * Instantiates a new Infeed ad container.
     *
     * @param context      the context
     * @param adResponse   the ad response
     * @param infeedListener the mng infeed ad callback
     * @param callback    the ad callback
     */
    public InfeedAdContainer(Context context, MNGRequestAdResponse adResponse, MNGInfeedListener infeedListener,
                      BaseAdCallback callback) {
        super(context, adResponse, callback);
        this.adResponse = adResponse;
        this.infeedListener = infeedListener;
        // setup reads adResponse, so it must run after the field is assigned.
        setup();
    }

    private void setup() {
        setBackgroundColor(adResponse.getBackgroundColor());
        RelativeLayout.LayoutParams layoutParams =
                new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                        RelativeLayout.LayoutParams.MATCH_PARENT);
        // Raw content takes the VAST path; other responses are chosen by the MRAID flag, then by
        // format.
        if (!adResponse.isUseRawContent()) {
            addAdView(layoutParams);
        } else {
            addLoadedAd(layoutParams);
        }
        // Runs on both paths, after the creative has been added.
        onAdViewAdded();

        // Uses equals on the template, so the response must have a non-null template; onMeasure
        // makes the same check.
        if (adResponse.getTemplate().equals("parallax")) {
            startParallax();
        }
    }

    private void startParallax() {
        // Registering only creates the listener; refreshing attaches it to the view tree observer.
        registerPreDrawListener();
        refreshPreDrawListener();
    }

    private void registerPreDrawListener() {
        preDrawListener = new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                updateParallaxPosition();
                // Returning true lets the frame draw after the children have been repositioned.
                return true;
            }
        };
    }

    private void refreshPreDrawListener() {
        // Removing before adding stops the same listener from being attached twice.
        if (preDrawListener != null) {
            getViewTreeObserver().removeOnPreDrawListener(preDrawListener);
            getViewTreeObserver().addOnPreDrawListener(preDrawListener);
        }
    }

    /**
     * Moves each child; only WebView children whose Y actually changed are invalidated.
     */
    private void updateParallaxPosition() {
        final int childCount = getChildCount();
        for (int i = 0; i < childCount; i++) {
            final View childView = getChildAt(i);

            int newY = computeYOffset(childView.getMeasuredHeight());
            boolean doInvalidate = (childView.getY() != newY);
            childView.setY(newY);
            if (childView instanceof WebView && doInvalidate) {
                childView.invalidate();
            }
        }
    }

    // Vertical position that keeps a child of the given height centred in the usable area
    // while this container moves on screen.
    private int computeYOffset(int viewHeight) {

        // The container's top edge on screen.
        int[] adViewLoc = new int[2];
        getLocationOnScreen(adViewLoc);

        int[] offset = new int[2];
        // The top of the decor frame on screen, the reference for dy.
        ScreenMetrics.getDecorFrameLayout(getContext()).getLocationOnScreen(offset);

        int containerHeight = ScreenMetrics.getUsableHeight(getContext(), this);

        // AdConfig.defaultTimeout is the same amount onMeasure takes off the height. Example: with
        // dy 500, usable height 1800 and a child 600 tall, the result is 600 - 500 = 100. With dy
        // 700 it is -100, which moves the child above the container's top.
        int dy = adViewLoc[1] - (offset[1] + AdConfig.defaultTimeout);

        // Integer division truncates, so an odd difference loses half a pixel.
        return (containerHeight - viewHeight) / 2 - dy;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // For parallax, both specs become EXACTLY. The height is the screen height minus
        // AdConfig.defaultTimeout; if ScreenMetrics.getSize returns null, the incoming height
        // value minus that amount is used instead.
        if (adResponse.getTemplate().equals("parallax")) {
            DisplayMetrics metrics = new DisplayMetrics();
            WindowManager wm = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
            wm.getDefaultDisplay().getMetrics(metrics);
            int[] screenSize = ScreenMetrics.getSize(getContext());
            if (screenSize != null) {
                heightMeasureSpec = screenSize[1];
            }
            // Example: a screen 2000 pixels tall gives an exact height of 2000 minus
            // defaultTimeout.
            heightMeasureSpec = heightMeasureSpec - AdConfig.defaultTimeout;

            widthMeasureSpec = MeasureSpec.makeMeasureSpec(
                    widthMeasureSpec, MeasureSpec.EXACTLY);
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(
                    heightMeasureSpec, MeasureSpec.EXACTLY);

        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    /**
     * Destroy the ad container.
     */
    @Override
    public void destroy() {
        // Cleared before the children are destroyed, so their teardown events notify no one.
        infeedListener = null;
        if (richMediaAd != null) {
            richMediaAd.destroy();
            richMediaAd = null;
        }
        if (videoAd != null) {
            videoAd.destroy();
            videoAd = null;
        }
        // Only one creative field is ever set, so this else-if chain reaches whichever of these
        // three exists.
        if (inlineAd != null) {
            inlineAd.destroy();
            inlineAd = null;
        } else if (bannerView != null) {
            bannerView.destroy();
            bannerView = null;
        } else if (parallaxAd != null) {
            // The VPAID view is closed rather than destroyed.
            parallaxAd.close();
            parallaxAd = null;
        }
        // Detaching the listener stops repositioning once the container is torn down.
        if (preDrawListener != null) {
            getViewTreeObserver().removeOnPreDrawListener(preDrawListener);
            preDrawListener = null;
        }
        // Removes the container from whatever parent holds it.
        if (getParent() != null && getParent() instanceof ViewGroup) {
            ((ViewGroup) getParent()).removeView(this);
        }
        // The base teardown runs last, after the children and the listener are released.
        super.destroy();
    }

    /**
     * Assumes a raw-content response carries a VAST configuration with a creative. VPAID creatives
     * get ExtendedAdView, and all others get the companion view.
     */
    private void addLoadedAd(final RelativeLayout.LayoutParams layoutParams) {
        if (adResponse.getVastConfiguration().getCreative().isVpaid()) {
            addParallaxAd(layoutParams);
        } else {
            addRichMediaAd(layoutParams);
        }
        // Loaded is reported as soon as the view is added, without waiting on the creative.
        notifyLoaded();
    }

    /**
     * The MRAID flag is checked before format, so an MRAID response uses the inline player even
     * when its format is video.
     */
    private void addAdView(final RelativeLayout.LayoutParams layoutParams) {
        if (adResponse.isMraid()) {
            addInlineView(layoutParams);
        } else if (adResponse.getFormat() == AdFormat.VIDEO) {
            addVideoView(layoutParams);
        } else {
            addBannerView(layoutParams);
        }
    }

    /**
     * The message is wrapped in a new Exception, and the ad argument is null.
     */
    private void notifyError(final String message) {
        if (infeedListener != null) {
            infeedListener.onInfeedError(null, new Exception(message));
        }
    }

    /**
     * Banner and video views share the same banner listener.
     */
    private void addBannerView(RelativeLayout.LayoutParams layoutParams) {
        bannerView = new BannerAdView(getContext(), adResponse, null,
                createBannerListener(), false);
        addView(bannerView, layoutParams);
    }

    private void addVideoView(RelativeLayout.LayoutParams layoutParams) {
        videoAd = new VideoAdView(getContext(), adResponse, createBannerListener(), false);
        addView(videoAd, layoutParams);
    }

    private void addInlineView(RelativeLayout.LayoutParams layoutParams) {
        inlineAd = new InlineAdPlayer(getContext(), adResponse, null, createInlineListener(),
                null, AdPlacement.INLINE, false);
        addView(inlineAd, layoutParams);
    }

    private void addParallaxAd(RelativeLayout.LayoutParams layoutParams) {
        parallaxAd = new ExtendedAdView(getContext(), adResponse, null, createAdListener(), null, null);
        addView(parallaxAd, layoutParams);
    }

    private void addRichMediaAd(RelativeLayout.LayoutParams layoutParams) {
        adResponse.getTemplate();
        richMediaAd = new CompanionListener(getContext(), adResponse, createRichMediaListener(),
                false);
        addView(richMediaAd, layoutParams);
    }

    /**
     * Open events are ignored, both clicks and redirects count as clicks, and errors are passed on
     * as their toString text.
     */
    private CompanionListener.PlaceholderListener createRichMediaListener() {
        return new CompanionListener.PlaceholderListener() {
            @Override
            public void onOpened() {
            }

            @Override
            public void onClicked() {
                notifyClicked();
            }

            @Override
            public void onError(Exception paramException) {
                notifyError(paramException.toString());
            }

            @Override
            public void onRedirected() {
                notifyClicked();
            }
        };
    }

    /**
     * Listener for the VPAID view; its load, click and error events map one to one.
     */
    private MNGAdListener createAdListener() {
        return new MNGAdListener() {
            @Override
            public void onAdClicked(MNGAd ad) {
                notifyClicked();
            }

            @Override
            public void onAdLoaded(MNGAd ad) {
                notifyLoaded();
            }

            @Override
            public void onError(MNGAd ad, Exception error) {
                notifyError(error.toString());
            }
        };
    }

    private BannerAdView.BannerAdViewListener createBannerListener() {
        return new BannerAdView.BannerAdViewListener() {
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
     * Expand and redirect both count as clicks, and viewed is ignored.
     */
    private InlineAdPlayer.InlineAdPlayerListener createInlineListener() {
        return new InlineAdPlayer.InlineAdPlayerListener() {
            @Override
            public void onExpand() {
                notifyClicked();
            }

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

            @Override
            public void onViewed() {
            }

            @Override
            public void onRedirected() {
                notifyClicked();
            }
        };
    }

    /**
     * Passes null as the ad; in this code base InfeedAd's forwarding listener substitutes itself.
     */
    private void notifyClicked() {
        if (infeedListener != null) {
            infeedListener.onInfeedClicked(null);
        }
    }

    /**
     * Can fire more than once, because the raw-content path reports loaded itself and its creative
     * listeners can report it again.
     */
    private void notifyLoaded() {
        if (infeedListener != null) {
            infeedListener.onInfeedLoaded(null);
        }
    }
}
