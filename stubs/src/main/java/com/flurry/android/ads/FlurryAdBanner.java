/*
 * Stand-in for the Flurry SDK (com.flurry.android), members the adapters call only: a fetch asks the
 * local ad server whether the ad space has an ad (stubs.ads) and answers the listener; a filled ad is a
 * plain placeholder view, or its native assets.
 */
package com.flurry.android.ads;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import stubs.ads.AdNetwork;

/** A banner of an ad space, shown in the container it is given. */
public class FlurryAdBanner {
    private final Context context;
    private final ViewGroup container;
    private final String adSpace;
    private FlurryAdBannerListener listener;
    private boolean fetched;

    public FlurryAdBanner(Context context, ViewGroup container, String adSpace) {
        this.context = context;
        this.container = container;
        this.adSpace = adSpace;
    }

    public void setListener(FlurryAdBannerListener listener) {
        this.listener = listener;
    }

    public void setTargeting(FlurryAdTargeting targeting) {
    }

    public void fetchAd() {
        AdNetwork.ask("flurry", adSpace, body -> {
            if (listener == null) {
                return;
            }
            fetched = body != null;
            if (fetched) {
                listener.onFetched(this);
            } else {
                listener.onError(this, FlurryAdErrorType.FETCH, 20);
            }
        });
    }

    public void displayAd() {
        if (!fetched) {
            return;
        }
        View ad = AdNetwork.placeholder(context, "Flurry");
        ad.setOnClickListener(v -> listener.onClicked(this));
        container.removeAllViews();
        container.addView(ad, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        listener.onRendered(this);
    }

    public void destroy() {
        listener = null;
        fetched = false;
    }
}
