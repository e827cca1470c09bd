/*
 * Stand-in for the Ogury SDKs (com.ogury.cm consent, com.ogury.ed ads, io.presage), members the adapter
 * calls only: a load asks the local ad server whether the ad unit has an ad (stubs.ads) and answers the
 * callback; a filled ad is a plain placeholder view.
 */
package io.presage;

import android.content.Context;

/** The ads SDK, started for an asset key: its interstitials are that key's. */
public final class Presage {
    private static final Presage INSTANCE = new Presage();
    private String assetKey;

    public static Presage getInstance() {
        return INSTANCE;
    }

    public void start(String assetKey, Context context) {
        this.assetKey = assetKey;
    }

    public String getAssetKey() {
        return assetKey;
    }
}
