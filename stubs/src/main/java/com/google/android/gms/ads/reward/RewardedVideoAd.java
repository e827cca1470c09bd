/*
 * Stand-in for Google Mobile Ads (com.google.android.gms.ads, with DFP and custom events): an ad view
 * hands its request to the custom event class that a local mediation setting names for its ad unit
 * (stubs/src/main/resources/gma_mediation.json), as mediation would, and shows what that class loads; a unit that no
 * custom event serves is Google's own: the local ad server says whether it has an ad (stubs.ads).
 */
package com.google.android.gms.ads.reward;

import android.app.Activity;
import android.content.Context;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.doubleclick.PublisherAdRequest;

import org.json.JSONObject;

import stubs.ads.AdNetwork;

/**
 * A rewarded video of an ad unit: shown full screen; closing it after it played gives the reward
 * that the ad carries ("reward": type and amount).
 */
public class RewardedVideoAd {
    private final Context context;
    private RewardedVideoAdListener listener;
    private JSONObject ad;

    public RewardedVideoAd(Context context) {
        this.context = context;
    }

    public Context getContext() {
        return context;
    }

    public void setRewardedVideoAdListener(RewardedVideoAdListener listener) {
        this.listener = listener;
    }

    public void loadAd(String adUnitId, PublisherAdRequest request) {
        ad = null;
        AdNetwork.ask("google", adUnitId, body -> {
            if (listener == null) {
                return;
            }
            if (body == null) {
                listener.onRewardedVideoAdFailedToLoad(AdRequest.ERROR_CODE_NO_FILL);
                return;
            }
            try {
                ad = new JSONObject(body);
                listener.onRewardedVideoAdLoaded();
            } catch (Exception e) {
                listener.onRewardedVideoAdFailedToLoad(AdRequest.ERROR_CODE_INTERNAL_ERROR);
            }
        });
    }

    public boolean isLoaded() {
        return ad != null;
    }

    public void show() {
        if (ad == null || !(context instanceof Activity)) {
            return;
        }
        final JSONObject shown = ad;
        ad = null;
        AdNetwork.fullScreen(context, "Google", v -> listener.onRewardedVideoAdLeftApplication(), () -> {
            listener.onRewardedVideoCompleted();
            final JSONObject reward = shown.optJSONObject("reward");
            listener.onRewarded(new RewardItem() {
                @Override
                public String getType() {
                    return reward != null ? reward.optString("type") : "";
                }

                @Override
                public int getAmount() {
                    return reward != null ? reward.optInt("amount") : 0;
                }
            });
            listener.onRewardedVideoAdClosed();
        });
        listener.onRewardedVideoAdOpened();
        listener.onRewardedVideoStarted();
    }
}
