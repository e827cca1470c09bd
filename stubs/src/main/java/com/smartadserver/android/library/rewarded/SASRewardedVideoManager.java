/*
 * Stand-in for the Smart AdServer SDK (com.smartadserver.android), members the adapters and the bidder
 * call only: a load asks the local ad server whether the placement's format has an ad, a bid asks its
 * bid (stubs.ads), and the listener hears the answer; a filled ad is a plain placeholder view, or its
 * native assets.
 */
package com.smartadserver.android.library.rewarded;

import android.content.Context;
import android.view.ViewGroup;

import com.smartadserver.android.library.model.SASAdElement;
import com.smartadserver.android.library.model.SASAdPlacement;
import com.smartadserver.android.library.model.SASReward;

import org.json.JSONObject;

import stubs.ads.AdNetwork;

/** A rewarded video of a placement: watched to its end (closed), it grants the reward. */
public class SASRewardedVideoManager {
    public interface RewardedVideoListener {
        void onRewardedVideoAdLoaded(SASRewardedVideoManager manager, SASAdElement element);

        void onRewardedVideoAdFailedToLoad(SASRewardedVideoManager manager, Exception e);

        void onRewardedVideoAdFailedToShow(SASRewardedVideoManager manager, Exception e);

        void onRewardedVideoAdShown(SASRewardedVideoManager manager);

        void onRewardedVideoAdClosed(SASRewardedVideoManager manager);

        void onRewardedVideoAdClicked(SASRewardedVideoManager manager);

        void onRewardedVideoEndCardDisplayed(SASRewardedVideoManager manager, ViewGroup endCard);

        void onRewardedVideoEvent(SASRewardedVideoManager manager, int event);

        void onRewardReceived(SASRewardedVideoManager manager, SASReward reward);
    }

    private final Context context;
    private final SASAdPlacement placement;
    private RewardedVideoListener listener;
    private boolean loaded;

    public SASRewardedVideoManager(Context context, SASAdPlacement placement) {
        this.context = context;
        this.placement = placement;
    }

    public void setRewardedVideoListener(RewardedVideoListener listener) {
        this.listener = listener;
    }

    public void loadRewardedVideo() {
        AdNetwork.ask("smart", placement.getUnit(), body -> {
            if (listener == null) {
                return;
            }
            try {
                if (body == null) {
                    listener.onRewardedVideoAdFailedToLoad(this, new Exception("No ad"));
                    return;
                }
                SASAdElement element = new SASAdElement(new JSONObject(body));
                loaded = true;
                listener.onRewardedVideoAdLoaded(this, element);
            } catch (org.json.JSONException e) {
                listener.onRewardedVideoAdFailedToLoad(this, e);
            }
        });
    }

    public boolean hasRewardedVideo() {
        return loaded;
    }

    public void showRewardedVideo() {
        if (!loaded) {
            listener.onRewardedVideoAdFailedToShow(this, new Exception("No video loaded"));
            return;
        }
        loaded = false;
        AdNetwork.fullScreen(context, "Smart video", v -> listener.onRewardedVideoAdClicked(this), () -> {
            listener.onRewardReceived(this, new SASReward("coins", 1));
            listener.onRewardedVideoAdClosed(this);
        });
        listener.onRewardedVideoAdShown(this);
    }

    public void onDestroy() {
        listener = null;
        loaded = false;
    }
}
