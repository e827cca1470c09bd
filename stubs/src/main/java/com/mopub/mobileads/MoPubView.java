/*
 * Stand-in for the MoPub SDK (com.mopub), members the code calls only: a load asks the local ad server
 * whether the ad unit has an ad (stubs.ads) and answers the listener; a filled ad is a plain
 * placeholder view, or its native assets.
 */
package com.mopub.mobileads;

import android.content.Context;
import android.location.Location;
import android.view.View;
import android.widget.FrameLayout;

import stubs.ads.AdNetwork;

/** A banner of an ad unit. */
public class MoPubView extends FrameLayout {

    public interface BannerAdListener {
        void onBannerLoaded(MoPubView banner);

        void onBannerFailed(MoPubView banner, MoPubErrorCode errorCode);

        void onBannerClicked(MoPubView banner);

        void onBannerExpanded(MoPubView banner);

        void onBannerCollapsed(MoPubView banner);
    }

    private String adUnitId;
    private BannerAdListener listener;

    public MoPubView(Context context) {
        super(context);
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setUserDataKeywords(String keywords) {
    }

    public void setLocation(Location location) {
    }

    public void setBannerAdListener(BannerAdListener listener) {
        this.listener = listener;
    }

    public void loadAd() {
        AdNetwork.ask("mopub", adUnitId, body -> {
            if (listener == null) {
                return;
            }
            if (body == null) {
                listener.onBannerFailed(this, MoPubErrorCode.NETWORK_NO_FILL);
                return;
            }
            removeAllViews();
            View ad = AdNetwork.placeholder(getContext(), "MoPub");
            ad.setOnClickListener(v -> listener.onBannerClicked(this));
            addView(ad, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
            listener.onBannerLoaded(this);
        });
    }

    public void destroy() {
        listener = null;
        removeAllViews();
    }
}
