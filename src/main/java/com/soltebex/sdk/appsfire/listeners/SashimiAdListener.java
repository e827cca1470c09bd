package com.soltebex.sdk.appsfire.listeners;

import com.soltebex.sdk.appsfire.SashimiAdView;

/**
 * Hears a Sashimi banner view: an ad was shown in it, failed to come, or was tapped.
 */
public interface SashimiAdListener {

    void onAdLoaded(SashimiAdView adView);

    void onAdFailed(SashimiAdView adView, Exception exception);

    default void onAdClicked(SashimiAdView adView) {
    }
}
