/*
 * Stand-in for the Criteo publisher SDK (com.criteo.publisher), members the bidder calls only: bids are
 * kept per ad unit, fetched from the local ad server (stubs.ads) and used once; a bid's token loads
 * its ad, a plain placeholder view.
 */
package com.criteo.publisher;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;

import com.criteo.publisher.model.BannerAdUnit;

import stubs.ads.AdNetwork;

/** A banner of a unit, loaded from a won bid's token. */
public class CriteoBannerView extends FrameLayout {
    /** No bid, or a token already used or of another unit. */
    public static final int ERROR_CODE_NO_FILL = 3;
    private final BannerAdUnit adUnit;
    private CriteoBannerAdListener listener;

    public CriteoBannerView(Context context, BannerAdUnit adUnit) {
        super(context);
        this.adUnit = adUnit;
    }

    public void setCriteoBannerAdListener(CriteoBannerAdListener listener) {
        this.listener = listener;
    }

    public void loadAd(BidToken token) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (listener == null) {
                return;
            }
            if (token == null || token.used || adUnit == null || !token.adUnitId.equals(adUnit.getAdUnitId())) {
                listener.onAdFailedToReceive(ERROR_CODE_NO_FILL);
                return;
            }
            token.used = true;
            removeAllViews();
            View ad = AdNetwork.placeholder(getContext(), "Criteo");
            ad.setOnClickListener(v -> listener.onAdClicked());
            addView(ad, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
            listener.onAdReceived(this);
        });
    }

    public void destroy() {
        listener = null;
        removeAllViews();
    }
}
