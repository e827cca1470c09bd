package com.soltebex.sdk.appsfire.listeners;

import com.soltebex.sdk.appsfire.SashimiAdLoader;

/**
 * Hears the view of a loaded Sashimi ad: shown, or tapped.
 */
public interface SashimiAdLoadListener {

    void onAdClicked(SashimiAdLoader loader);

    void onAdShown(SashimiAdLoader loader);
}
