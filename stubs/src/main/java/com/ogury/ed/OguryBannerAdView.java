/*
 * Stand-in for the Ogury SDKs (com.ogury.cm consent, com.ogury.ed ads, io.presage), members the adapter
 * calls only: a load asks the local ad server whether the ad unit has an ad (stubs.ads) and answers the
 * callback; a filled ad is a plain placeholder view.
 */
package com.ogury.ed;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

import stubs.ads.AdNetwork;

/** A banner of an ad unit. */
public class OguryBannerAdView extends FrameLayout {
    private String adUnit;
    private OguryBannerCallback callback;

    public OguryBannerAdView(Context context) {
        super(context);
    }

    public void setAdUnit(String adUnit) {
        this.adUnit = adUnit;
    }

    public void setAdSize(OguryBannerAdSize size) {
    }

    public void setCallback(OguryBannerCallback callback) {
        this.callback = callback;
    }

    public void loadAd() {
        AdNetwork.ask("ogury", adUnit, body -> {
            if (callback == null) {
                return;
            }
            if (body == null) {
                callback.onAdError(2000);
                return;
            }
            removeAllViews();
            View ad = AdNetwork.placeholder(getContext(), "Ogury");
            ad.setOnClickListener(v -> callback.onAdClicked());
            addView(ad, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
            callback.onAdLoaded();
            callback.onAdDisplayed();
        });
    }

    public void destroy() {
        callback = null;
        removeAllViews();
    }
}
