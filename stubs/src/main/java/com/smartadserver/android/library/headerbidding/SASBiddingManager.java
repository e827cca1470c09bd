/*
 * Stand-in for the Smart AdServer SDK (com.smartadserver.android), members the adapters and the bidder
 * call only: a load asks the local ad server whether the placement's format has an ad, a bid asks its
 * bid (stubs.ads), and the listener hears the answer; a filled ad is a plain placeholder view, or its
 * native assets.
 */
package com.smartadserver.android.library.headerbidding;

import android.content.Context;

import com.smartadserver.android.library.model.SASAdPlacement;

import org.json.JSONObject;

import stubs.ads.AdNetwork;

/** Asks a placement's bid. */
public class SASBiddingManager {
    public interface SASBiddingManagerListener {
        void onBiddingManagerAdLoaded(SASBiddingAdResponse response);

        void onBiddingManagerAdFailedToLoad(Exception e);
    }

    private final SASAdPlacement placement;
    private final SASBiddingManagerListener listener;

    public SASBiddingManager(Context context, SASAdPlacement placement, SASBiddingFormatType format, String currency,
                             SASBiddingManagerListener listener) {
        this.placement = placement;
        this.listener = listener;
    }

    public void load() {
        AdNetwork.bid("smart", placement.getUnit(), body -> {
            try {
                if (body == null) {
                    listener.onBiddingManagerAdFailedToLoad(new Exception("No bid"));
                    return;
                }
                JSONObject bid = new JSONObject(body);
                listener.onBiddingManagerAdLoaded(new SASBiddingAdResponse(placement,
                        new SASBiddingAdPrice(bid.getDouble("cpm"), bid.getString("currency"))));
            } catch (org.json.JSONException e) {
                listener.onBiddingManagerAdFailedToLoad(e);
            }
        });
    }
}
