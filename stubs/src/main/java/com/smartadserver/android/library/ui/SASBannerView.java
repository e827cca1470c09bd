/*
 * Stand-in for the Smart AdServer SDK (com.smartadserver.android), members the adapters and the bidder
 * call only: a load asks the local ad server whether the placement's format has an ad, a bid asks its
 * bid (stubs.ads), and the listener hears the answer; a filled ad is a plain placeholder view, or its
 * native assets.
 */
package com.smartadserver.android.library.ui;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;

import com.smartadserver.android.library.headerbidding.SASBiddingAdResponse;
import com.smartadserver.android.library.model.SASAdElement;
import com.smartadserver.android.library.model.SASAdPlacement;

import org.json.JSONObject;

import stubs.ads.AdNetwork;

/** A banner of a placement, or of a won bid. */
public class SASBannerView extends FrameLayout {
    public interface BannerListener {
        void onBannerAdLoaded(SASBannerView view, SASAdElement element);

        void onBannerAdFailedToLoad(SASBannerView view, Exception e);

        void onBannerAdClicked(SASBannerView view);

        void onBannerAdExpanded(SASBannerView view);

        void onBannerAdCollapsed(SASBannerView view);

        void onBannerAdResized(SASBannerView view);

        void onBannerAdClosed(SASBannerView view);

        void onBannerAdVideoEvent(SASBannerView view, int event);
    }

    private BannerListener listener;

    public SASBannerView(Context context) {
        super(context);
    }

    public void setBannerListener(BannerListener listener) {
        this.listener = listener;
    }

    public void loadAd(SASAdPlacement placement) {
        AdNetwork.ask("smart", placement.getUnit(), body -> {
            if (listener == null) {
                return;
            }
            if (body == null) {
                listener.onBannerAdFailedToLoad(this, new Exception("No ad"));
            } else {
                show(body);
            }
        });
    }

    /** The ad of a won bid comes with it. */
    public void loadAd(SASBiddingAdResponse response) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (listener != null) {
                show("{}");
            }
        });
    }

    private void show(String body) {
        SASAdElement element;
        try {
            element = new SASAdElement(new JSONObject(body));
        } catch (org.json.JSONException e) {
            listener.onBannerAdFailedToLoad(this, e);
            return;
        }
        removeAllViews();
        View ad = AdNetwork.placeholder(getContext(), "Smart");
        ad.setOnClickListener(v -> listener.onBannerAdClicked(this));
        addView(ad, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        listener.onBannerAdLoaded(this, element);
    }

    public void onDestroy() {
        listener = null;
        removeAllViews();
    }
}
