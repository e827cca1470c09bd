/*
 * Stand-in for the Amazon Publisher Services SDK (com.amazon.device.ads), members the bidder calls
 * only: a bid request asks the local ad server the bid of its slot (stubs.ads) and answers the
 * callback with the bid's targeting parameters, or a no-fill error.
 */
package com.amazon.device.ads;

public interface DTBAdCallback {
    void onFailure(AdError error);

    void onSuccess(DTBAdResponse response);
}
