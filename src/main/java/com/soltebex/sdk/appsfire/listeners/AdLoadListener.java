package com.soltebex.sdk.appsfire.listeners;

import com.soltebex.sdk.appsfire.SashimiRequestLoader;

/**
 * Hears a Sashimi ad shown full screen: its click request loaded (the ad opened on a tap), could
 * not be shown, or closed.
 */
public interface AdLoadListener {

    void onRequestLoaded(SashimiRequestLoader loader);

    void onRequestFailed(SashimiRequestLoader loader);

    void onRequestFinished(SashimiRequestLoader loader);
}
