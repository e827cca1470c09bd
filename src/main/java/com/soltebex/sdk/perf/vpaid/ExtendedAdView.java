/*
 * Wraps a VpaidAdView in a full-size layout and translates its player events for the interstitial.
 * Errors and user closes both go to the close callback. The video start shows the host's close
 * button through the custom-close listener, and URL clicks open the link and report a click. The
 * other events are ignored.
 */
package com.soltebex.sdk.perf.vpaid;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.soltebex.sdk.perf.mraid.InlineAdPlayer;
import com.soltebex.sdk.perf.listener.MNGAdListener;
import com.soltebex.sdk.perf.listeners.OmidViewListener;
import com.soltebex.sdk.perf.request.MNGRequestAdResponse;
import com.soltebex.sdk.perf.util.DisplayUtils;

public class ExtendedAdView extends RelativeLayout {

    private final MNGRequestAdResponse adResponse;
    /**
     * Package-visible field holding the player view that the constructor creates to fill this
     * layout.
     */
    VpaidAdView adView;
    private CloseListener closeCallback;
    private InlineAdPlayer.CustomCloseListener customCloseListener;
    private MNGAdListener adListener;

    public ExtendedAdView(Context context, MNGRequestAdResponse adResponse, CloseListener closeCallback, MNGAdListener adListener, @SuppressWarnings("SameParameterValue") OmidViewListener obstructionListener, InlineAdPlayer.CustomCloseListener mCustomCloseListener) {
        super(context);
        this.adResponse = adResponse;
        this.closeCallback = closeCallback;
        this.customCloseListener = mCustomCloseListener;
        this.adListener = adListener;
        ItemAdapter listener = createListener();
        adView = new VpaidAdView(context, adResponse, listener, obstructionListener);
        adView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        addView(adView);
    }

    /**
     * Receives the events that VpaidAdView forwards; start, completion, pause and stop need no
     * action here.
     */
    private ItemAdapter createListener() {
        return new ItemAdapter() {

            @Override
            public void onAdStarted() {
            }

            @Override
            public void onAdCompleted() {
            }

            @Override
            public void onAdError() {
                close();
            }

            @Override
            public void onAdPaused() {
            }

            @Override
            public void onAdStopped() {

            }

            @Override
            public void onAdUserClose() {
                close();
            }

            @Override
            public void onVideoStart() {
                // Video start passes false to useCustomCloseChanged (the unit draws no close
                // button of its own). In the interstitial activity this shows its close button.
                if (customCloseListener != null) {
                    customCloseListener.useCustomCloseChanged(false);
                }
            }

            @Override
            public void onUrlClicked(String url) {
                // Null or empty URLs are ignored. Otherwise the link is opened with the response's
                // click type, and the listener is sent a click with a null ad.
                if (url != null && !url.isEmpty()) {
                    DisplayUtils.openClickUrl(url, adResponse.getClickType(), getContext());
                    adListener.onAdClicked(null);
                }
            }
        };
    }

    /**
     * Does nothing when there is no close callback. In the interstitial, the callback finishes the
     * activity; InterstitialAdView.destroy also calls this method.
     */
    public void close() {
        if (closeCallback != null) {
            closeCallback.onClose();
        }
    }
}
