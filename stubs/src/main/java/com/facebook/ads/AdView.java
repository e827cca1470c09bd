/*
 * Stand-in for the Facebook Audience Network SDK (com.facebook.ads), members the adapters call only: a
 * load asks the local ad server whether the placement has an ad (stubs.ads) and answers the listener;
 * a filled ad is a plain placeholder view, or its native assets.
 */
package com.facebook.ads;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

import stubs.ads.AdNetwork;

/** A banner of a placement. */
public class AdView extends FrameLayout implements Ad {
    private final String placementId;
    private AdListener listener;

    public AdView(Context context, String placementId, AdSize size) {
        super(context);
        this.placementId = placementId;
    }

    @Override
    public String getPlacementId() {
        return placementId;
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    public void loadAd() {
        AdNetwork.ask("facebook", placementId, body -> {
            if (listener == null) {
                return;
            }
            if (body == null) {
                listener.onError(this, AdError.NO_FILL);
                return;
            }
            removeAllViews();
            View ad = AdNetwork.placeholder(getContext(), "Facebook");
            ad.setOnClickListener(v -> listener.onAdClicked(this));
            addView(ad, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
            listener.onAdLoaded(this);
        });
    }

    public void destroy() {
        listener = null;
        removeAllViews();
    }
}
