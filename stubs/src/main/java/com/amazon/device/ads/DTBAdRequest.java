/*
 * Stand-in for the Amazon Publisher Services SDK (com.amazon.device.ads), members the bidder calls
 * only: a bid request asks the local ad server the bid of its slot (stubs.ads) and answers the
 * callback with the bid's targeting parameters, or a no-fill error.
 */
package com.amazon.device.ads;

import org.json.JSONObject;

import stubs.ads.AdNetwork;

/** A bid request for a slot. */
public class DTBAdRequest {
    private DTBAdSize size;

    public void setSizes(DTBAdSize... sizes) {
        size = sizes.length > 0 ? sizes[0] : null;
    }

    public void loadAd(DTBAdCallback callback) {
        if (!AdRegistration.isInitialized() || size == null) {
            callback.onFailure(new AdError(AdError.ErrorCode.INTERNAL_ERROR, "Not registered or no size"));
            return;
        }
        AdNetwork.bid("amazon", size.getSlotUUID(), body -> {
            try {
                if (body == null) {
                    callback.onFailure(new AdError(AdError.ErrorCode.NO_FILL, "No bid"));
                } else {
                    callback.onSuccess(new DTBAdResponse(size, new JSONObject(body).getString("cpm")));
                }
            } catch (org.json.JSONException e) {
                callback.onFailure(new AdError(AdError.ErrorCode.INTERNAL_ERROR, e.getMessage()));
            }
        });
    }
}
