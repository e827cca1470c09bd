/*
 * Maps the VPAID player's session states onto ItemAdapter callbacks for ExtendedAdView.
 */
package com.soltebex.sdk.perf.vpaid;

import android.content.Context;

import com.soltebex.sdk.perf.event.VideoTrackingEvent;
import com.soltebex.sdk.perf.listeners.OmidViewListener;
import com.soltebex.sdk.perf.request.MNGRequestAdResponse;

public class VpaidAdView extends VpaidPlayerView implements VpaidPlayerView.VpaidStateListener {

    private MNGRequestAdResponse adResponse;
    ItemAdapter listener;

    public VpaidAdView(Context context, MNGRequestAdResponse adResponse, ItemAdapter listener, @SuppressWarnings("SameParameterValue") OmidViewListener obstructionListener) {
        super(context);
        this.adResponse = adResponse;
        this.listener = listener;

        // Bridge callbacks return this XML through getVastXML and report to the state listener.
        // Both are therefore set before setupWebView loads the player page.
        setVastXMLContents(this.adResponse.getContentUrl());
        setVPAIDAdStateListener(this);
        setupWebView(this.listener);
    }

    @Override
    public void dispatchState(VideoTrackingEvent event) {
        // Error, a session that never started, and cancellation all end as onAdError. Any state
        // without a case here is ignored.
        switch (event) {
            case error:
            case ad_session_not_started:
            case cancelled:
                listener.onAdError();
                break;
            case user_close:
                listener.onAdUserClose();
                break;
            case ad_session_in_progress:
                listener.onAdStarted();
                break;
            case pause:
                listener.onAdPaused();
                break;
            case stopped:
                listener.onAdStopped();
                break;
            case video_start:
                listener.onVideoStart();
                break;
            case completed:
                listener.onAdCompleted();
                break;
        }
    }
}
