/*
 * Stand-in for the Amazon Publisher Services SDK (com.amazon.device.ads), members the bidder calls
 * only: a bid request asks the local ad server the bid of its slot (stubs.ads) and answers the
 * callback with the bid's targeting parameters, or a no-fill error.
 */
package com.amazon.device.ads;

import java.util.HashMap;

/** A slot's bid: its targeting parameters for the ad server. */
public class DTBAdResponse {
    private final DTBAdSize size;
    private final String cpm;

    DTBAdResponse(DTBAdSize size, String cpm) {
        this.size = size;
        this.cpm = cpm;
    }

    public HashMap<String, String> getDefaultVideoAdsRequestCustomParams() {
        HashMap<String, String> params = new HashMap<>();
        params.put("amzn_b", size.getSlotUUID());
        params.put("amzn_h", "aax-eu.amazon-adsystem.com");
        params.put("amznslots", size.getWidth() + "x" + size.getHeight() + "p" + cpm);
        return params;
    }
}
