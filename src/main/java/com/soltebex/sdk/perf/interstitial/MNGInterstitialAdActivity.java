/*
 * Full-screen activity that hosts an InterstitialAdView built from the response held by its base
 * class. Creating the activity fires impression tracking. After that, the view's listener
 * callbacks drive the activity: a click is reported, an error or a VPAID close finishes it, and
 * rich media can hide or show the close button. onDestroy tears down the ad view and the
 * impression web view before the base class is destroyed.
 */
package com.soltebex.sdk.perf.interstitial;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;

import com.soltebex.sdk.perf.base.BaseAdActivity;
import com.soltebex.sdk.perf.mraid.InlineAdPlayer;
import com.soltebex.sdk.perf.listener.MNGAd;
import com.soltebex.sdk.perf.listener.MNGAdListener;
import com.soltebex.sdk.perf.listeners.OmidManager;
import com.soltebex.sdk.perf.listeners.OmidViewListener;
import com.soltebex.sdk.perf.util.AdWebView;
import com.soltebex.sdk.perf.vast.util.MNGVastConfiguration;
import com.soltebex.sdk.perf.video.VastTracking;
import com.soltebex.sdk.perf.vpaid.CloseListener;

public class MNGInterstitialAdActivity extends BaseAdActivity implements InlineAdPlayer.CustomCloseListener, MNGAdListener {

    private InterstitialAdView mInterstitialAdView;
    private AdWebView mImpressionWebView;


    /**
     * On attach, the container's close button is registered with OmidManager as an obstruction of
     * the ad view. On detach, an impression is signalled for that view, but only while
     * mInterstitialAdView is still set.
     */
    private OmidViewListener createObstructionListener() {
        return new OmidViewListener() {
            @Override
            public void onAttached(@NonNull View view) {
                OmidManager omidManager = OmidManager.getInstance();
                omidManager.addObstructions(view, new View[]{mCloseableContainer.getCloseButton()});
            }

            @Override
            public void onDetached(@NonNull View view) {
                if (mInterstitialAdView != null) {
                    OmidManager omidManager = OmidManager.getInstance();
                    omidManager.signalImpression(view);
                }
            }
        };
    }


    @Override
    public View getAdView() {
        // This activity serves as both the ad listener and the custom-close listener. The
        // CloseListener finishes the activity when the VPAID view asks to close, for example after
        // an error or a user close.
        mInterstitialAdView = new InterstitialAdView(this, mAdResponse, this, this, createObstructionListener(), new CloseListener() {
            @Override
            public void onClose() {
                finish();
            }
        });
        return mInterstitialAdView;
    }

    @Override
    public void onAdClicked(MNGAd ad) {
        closeTimer();
        notfiyAdClicked();
    }

    @Override
    public void onAdLoaded(MNGAd ad) {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The interstitial is on screen: its impression URLs and scripts are sent, and a VPAID ad's
        // VAST impressions, which its player page leaves to the host.
        if (mAdResponse != null) {
            mAdResponse.clearUrlImpressions();
            // The web view is kept in a field so that onDestroy can destroy it.
            mImpressionWebView = new AdWebView(this);
            mImpressionWebView.load(mAdResponse);
            // This is the same test that made InterstitialAdView build an ExtendedAdView for this
            // response.
            if (mAdResponse.isUseRawContent() && mAdResponse.getVastConfiguration().getMediaFile().isVpaid()) {
                MNGVastConfiguration vast = mAdResponse.getVastConfiguration();
                VastTracking.getInstance().sendEvent(vast.getImpressionTrackers(), null, null, vast.getMediaFile().getUrl(),
                        this, String.valueOf(mAdResponse.getAdId()));
            }
        }
    }

    @Override
    protected void onDestroy() {
        // The child views are released before super.onDestroy runs.
        if (mInterstitialAdView != null) {
            mInterstitialAdView.destroy();
            mInterstitialAdView = null;
        }

        if (mImpressionWebView != null) {
            mImpressionWebView.destroy();
            mImpressionWebView = null;
        }

        super.onDestroy();
    }

    /**
     * Any error reported by the content closes the interstitial.
     */
    @Override
    public void onError(MNGAd mngAd, Exception error) {
        finish();
    }

    @Override
    public void useCustomCloseChanged(boolean useCustomClose) {
        // true hides the activity's close button; false shows it.
        if (useCustomClose) {
            hideInterstitialCloseButton();
        } else {
            showInterstitialCloseButton();
        }
    }
}
