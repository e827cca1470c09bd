package com.soltebex.sdk.perf.vpaid;

/**
 * What the VPAID player page reports to the view that hosts it.
 */
public interface ItemAdapter {
    void onAdStarted();

    void onAdCompleted();

    void onAdError();

    void onAdPaused();

    void onAdStopped();

    void onAdUserClose();

    void onVideoStart();

    void onUrlClicked(String url);
}
