/*
 * Builds the content of the interstitial screen: one ad view chosen from the response's flags,
 * filling the layout over the response's background color, plus an optional AdChoices badge. The
 * content views report errors, loads and clicks through small listener objects. Every one of those
 * listeners passes the event to adListener with a null ad, and a close from rich media content
 * finishes the hosting activity. destroy releases the content view that was created, drops the
 * listener and detaches this view from its parent.
 */
package com.soltebex.sdk.perf.interstitial;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.soltebex.sdk.nativead.MNGAdChoiceView;
import com.soltebex.sdk.perf.mraid.InlineAdPlayer;
import com.soltebex.sdk.perf.listener.MNGAdListener;
import com.soltebex.sdk.perf.listeners.OmidViewListener;
import com.soltebex.sdk.perf.request.MNGRequestAdResponse;
import com.soltebex.sdk.perf.util.AdFormat;
import com.soltebex.sdk.perf.util.AdPlacement;
import com.soltebex.sdk.perf.util.DisplayUtils;
import com.soltebex.sdk.perf.video.CompanionListener;
import com.soltebex.sdk.perf.video.VideoAdView;
import com.soltebex.sdk.perf.view.BannerAdView;
import com.soltebex.sdk.perf.vpaid.CloseListener;
import com.soltebex.sdk.perf.vpaid.ExtendedAdView;

@SuppressLint("SetJavaScriptEnabled")
public class InterstitialAdView extends RelativeLayout {

    /**
     * Passed on to the rich media, banner and VPAID views.
     */
    private final OmidViewListener obstructionListener;
    // Display Ad Content Views
    private ExtendedAdView vpaidView;
    private BannerAdView displayAdView;
    private InlineAdPlayer richMediaView;
    private VideoAdView videoView;
    private CompanionListener htmlAdView;
    private Context context;
    private MNGAdListener adListener;
    private MNGRequestAdResponse adResponse;
    private CloseListener closeListener;
    private InlineAdPlayer.CustomCloseListener customCloseListener;

    /**
     * The activity passed in is also the view's context, which finishActivity casts back to
     * MNGInterstitialAdActivity. Content is built inside the constructor, so adResponse must be
     * non-null when it is called.
     */
    public InterstitialAdView(MNGInterstitialAdActivity mMNGInterstitialAdActivity, MNGRequestAdResponse adResponse, MNGAdListener adListener, InlineAdPlayer.CustomCloseListener customCloseListener, @SuppressWarnings("SameParameterValue") OmidViewListener obstructionListener, CloseListener closeListener) {
        super(mMNGInterstitialAdActivity);
        this.context = mMNGInterstitialAdActivity;
        this.adListener = adListener;
        this.closeListener = closeListener;
        this.customCloseListener = customCloseListener;
        this.obstructionListener = obstructionListener;
        this.adResponse = adResponse;
        setupContent();
    }

    private void notifyError(String msg) {
        if (this.adListener != null) {
            this.adListener.onError(null, new Exception(msg));
        }
    }

    /**
     * Picks exactly one content view. Without raw content, MRAID gives InlineAdPlayer, otherwise
     * the VIDEO format gives VideoAdView, otherwise BannerAdView. With raw content, the VAST media
     * file decides: VPAID gives ExtendedAdView and anything else gives CompanionListener. For
     * example, a raw response whose media file is VPAID ends in ExtendedAdView, which reports
     * closes through closeListener rather than through a listener made here.
     */
    private void setupContent() {
        setBackgroundColor(adResponse.getBackgroundColor());

        LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);

        ViewGroup adView;
        if (!adResponse.isUseRawContent()) {
            if (adResponse.isMraid()) {
                richMediaView = new InlineAdPlayer(getContext(), adResponse, obstructionListener, createRichMediaListener(), this.customCloseListener, AdPlacement.INTERSTITIAL);
                adView = richMediaView;
            } else if (adResponse.getFormat() == AdFormat.VIDEO) {
                videoView = new VideoAdView(getContext(), adResponse, createVideoListener());
                adView = videoView;
            } else {
                displayAdView = new BannerAdView(getContext(), adResponse, obstructionListener, createVideoListener());
                adView = displayAdView;
            }
        } else {
            if (adResponse.getVastConfiguration().getMediaFile().isVpaid()) {
                vpaidView = new ExtendedAdView(getContext(), adResponse, this.closeListener, this.adListener, obstructionListener, this.customCloseListener);
                adView = vpaidView;
            } else {
                htmlAdView = new CompanionListener(getContext(), adResponse, createAdListener());
                adView = htmlAdView;
            }
        }
        // The ad view is added before the AdChoices badge, so the badge is drawn above it.
        addView(adView, layoutParams);
        addChoiceView();
    }

    /**
     * Listener for CompanionListener content. The ready event is ignored, and both ad clicks and
     * companion clicks are reported as a click.
     */
    private CompanionListener.PlaceholderListener createAdListener() {
        return new CompanionListener.PlaceholderListener() {
            @Override
            public void onReady() {

            }

            @Override
            public void onError(Exception e) {
                notifyError(e.toString());
            }

            @Override
            public void onClicked() {
                notifyClicked();
            }

            @Override
            public void onCompanionClicked() {
                notifyClicked();
            }
        };
    }

    /**
     * The same listener type serves both the VideoAdView branch and the BannerAdView branch.
     */
    private BannerAdView.BannerAdViewListener createVideoListener() {
        return new BannerAdView.BannerAdViewListener() {
            @Override
            public void onError(String error) {
                notifyError(error);
            }

            @Override
            public void onLoaded() {
                notifyLoaded();
            }

            @Override
            public void onClicked() {
                notifyClicked();
            }
        };
    }

    /**
     * Expand, resize and open are all reported as clicks, and close ends the activity.
     */
    private InlineAdPlayer.InlineAdPlayerListener createRichMediaListener() {
        return new InlineAdPlayer.InlineAdPlayerListener() {
            @Override
            public void onError(String error) {
                notifyError(error);
            }

            @Override
            public void onExpand() {
                notifyClicked();
            }

            @Override
            public void onLoaded() {
                notifyLoaded();
            }

            @Override
            public void onClose() {
                finishActivity();
            }

            @Override
            public void onResize() {
                notifyClicked();
            }

            @Override
            public void onOpen() {
                notifyClicked();
            }
        };
    }

    /**
     * Reports the click with a null ad; the activity's onAdClicked does not read that argument.
     */
    private void notifyClicked() {
        if (this.adListener != null) {
            this.adListener.onAdClicked(null);
        }
    }

    private void notifyLoaded() {
        if (this.adListener != null) {
            this.adListener.onAdLoaded(null);
        }
    }

    private void finishActivity() {
        MNGInterstitialAdActivity activity = (MNGInterstitialAdActivity) this.getContext();
        activity.finish();
    }

    /**
     * The badge is added only when the response carries a non-empty AdChoices image URL.
     * DisplayUtils positions it from the response's position value.
     */
    private void addChoiceView() {
        if (adResponse != null && adResponse.getAdChoiceImageUrl() != null && !adResponse.getAdChoiceImageUrl().isEmpty()) {
            MNGAdChoiceView adChoiceView = new MNGAdChoiceView(context, adResponse.getAdChoiceImageUrl(), adResponse.getAdChoiceUrl());
            addView(adChoiceView, DisplayUtils.getAdChoiceLayoutParams(adResponse.getAdChoicePosition()));
        }
    }

    /**
     * adListener is cleared first, so later callbacks from the content views no longer reach the
     * activity. setupContent creates only one content view, so the else-if chain releases
     * whichever one it made. The VPAID view is closed rather than released, and the video view is
     * checked on its own. Finally this view removes itself from its parent.
     */
    public void destroy() {
        adListener = null;
        if (richMediaView != null) {
            richMediaView.release();
            richMediaView = null;
        } else if (displayAdView != null) {
            displayAdView.release();
            displayAdView = null;
        } else if (htmlAdView != null) {
            htmlAdView.release();
            htmlAdView = null;
        } else if (vpaidView != null) {
            vpaidView.close();
            vpaidView = null;
        }

        if (videoView != null) {
            videoView.release();
            videoView = null;
        }

        if (getParent() != null && getParent() instanceof ViewGroup) {
            ((ViewGroup) getParent()).removeView(this);
        }

    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
    }
}
