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

import com.smartadserver.android.library.headerbidding.SASBiddingAdResponse;
import com.smartadserver.android.library.model.SASAdElement;
import com.smartadserver.android.library.model.SASAdPlacement;

import org.json.JSONObject;

import stubs.ads.AdNetwork;

/** A full-screen ad of a placement, or of a won bid. */
public class SASInterstitialManager {
    public interface InterstitialListener {
        void onInterstitialAdLoaded(SASInterstitialManager manager, SASAdElement element);

        void onInterstitialAdFailedToLoad(SASInterstitialManager manager, Exception e);

        void onInterstitialAdShown(SASInterstitialManager manager);

        void onInterstitialAdFailedToShow(SASInterstitialManager manager, Exception e);

        void onInterstitialAdClicked(SASInterstitialManager manager);

        void onInterstitialAdDismissed(SASInterstitialManager manager);

        void onInterstitialAdVideoEvent(SASInterstitialManager manager, int event);
    }

    private final Context context;
    private final SASAdPlacement placement;
    private InterstitialListener listener;
    private boolean showable;

    public SASInterstitialManager(Context context, SASAdPlacement placement) {
        this.context = context;
        this.placement = placement;
    }

    public SASInterstitialManager(Context context, SASBiddingAdResponse response) {
        this.context = context;
        this.placement = null;
    }

    public void setInterstitialListener(InterstitialListener listener) {
        this.listener = listener;
    }

    public void loadAd() {
        if (placement == null) {
            new Handler(Looper.getMainLooper()).post(() -> loaded("{}"));
            return;
        }
        AdNetwork.ask("smart", placement.getUnit(), this::loaded);
    }

    private void loaded(String body) {
        if (listener == null) {
            return;
        }
        try {
            if (body == null) {
                listener.onInterstitialAdFailedToLoad(this, new Exception("No ad"));
                return;
            }
            SASAdElement element = new SASAdElement(new JSONObject(body));
            showable = true;
            listener.onInterstitialAdLoaded(this, element);
        } catch (org.json.JSONException e) {
            listener.onInterstitialAdFailedToLoad(this, e);
        }
    }

    public boolean isShowable() {
        return showable;
    }

    public void show() {
        if (!showable) {
            listener.onInterstitialAdFailedToShow(this, new Exception("No ad loaded"));
            return;
        }
        showable = false;
        AdNetwork.fullScreen(context, "Smart", v -> listener.onInterstitialAdClicked(this),
                () -> listener.onInterstitialAdDismissed(this));
        listener.onInterstitialAdShown(this);
    }

    public void onDestroy() {
        showable = false;
    }
}
