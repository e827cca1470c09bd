/*
 * Stand-in for the Ogury SDKs (com.ogury.cm consent, com.ogury.ed ads, io.presage), members the adapter
 * calls only: a load asks the local ad server whether the ad unit has an ad (stubs.ads) and answers the
 * callback; a filled ad is a plain placeholder view.
 */
package io.presage.interstitial;

import android.app.Activity;

import io.presage.Presage;
import stubs.ads.AdNetwork;

/** A full-screen ad of the started asset key. */
public class PresageInterstitial {
    private final Activity activity;
    private PresageInterstitialCallback callback;
    private boolean loaded;

    public PresageInterstitial(Activity activity) {
        this.activity = activity;
    }

    public void setInterstitialCallback(PresageInterstitialCallback callback) {
        this.callback = callback;
    }

    public void load() {
        String key = Presage.getInstance().getAssetKey();
        if (key == null) {
            callback.onAdError(0);
            return;
        }
        AdNetwork.ask("ogury", key, body -> {
            loaded = body != null;
            if (loaded) {
                callback.onAdLoaded();
            } else {
                callback.onAdNotAvailable();
            }
        });
    }

    public boolean isLoaded() {
        return loaded;
    }

    public void show() {
        if (!loaded) {
            return;
        }
        loaded = false;
        AdNetwork.fullScreen(activity, "Ogury", v -> { }, callback::onAdClosed);
        callback.onAdDisplayed();
    }
}
