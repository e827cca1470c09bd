/*
 * Stand-in for the AppLovin SDK (com.applovin), members the adapters call only: a load asks the local ad
 * server whether the zone has an ad (stubs.ads) and answers the listener; a filled ad is a plain
 * placeholder view, or its native assets.
 */
package com.applovin.adview;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

import com.applovin.sdk.AppLovinAd;
import com.applovin.sdk.AppLovinAdClickListener;
import com.applovin.sdk.AppLovinAdLoadListener;
import com.applovin.sdk.AppLovinAdSize;
import com.applovin.sdk.AppLovinErrorCodes;

import stubs.ads.AdNetwork;

/** A banner of a zone (or of the app's default zone). */
public class AppLovinAdView extends FrameLayout {
    private final String zoneId;
    private AppLovinAdLoadListener loadListener;
    private AppLovinAdClickListener clickListener;

    public AppLovinAdView(AppLovinAdSize size, String zoneId, Context context) {
        super(context);
        this.zoneId = zoneId;
    }

    public AppLovinAdView(AppLovinAdSize size, Context context) {
        this(size, "default", context);
    }

    public void setAdLoadListener(AppLovinAdLoadListener listener) {
        loadListener = listener;
    }

    public void setAdClickListener(AppLovinAdClickListener listener) {
        clickListener = listener;
    }

    public void loadNextAd() {
        AdNetwork.ask("applovin", zoneId, body -> {
            if (loadListener == null) {
                return;
            }
            if (body == null) {
                loadListener.failedToReceiveAd(AppLovinErrorCodes.NO_FILL);
                return;
            }
            AppLovinAd ad = new AppLovinAd(zoneId);
            removeAllViews();
            View view = AdNetwork.placeholder(getContext(), "AppLovin");
            view.setOnClickListener(v -> {
                if (clickListener != null) {
                    clickListener.adClicked(ad);
                }
            });
            addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
            loadListener.adReceived(ad);
        });
    }

    public void destroy() {
        loadListener = null;
        clickListener = null;
        removeAllViews();
    }
}
