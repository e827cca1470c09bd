/*
 * Stand-in for the Criteo publisher SDK (com.criteo.publisher), members the bidder calls only: bids are
 * kept per ad unit, fetched from the local ad server (stubs.ads) and used once; a bid's token loads
 * its ad, a plain placeholder view.
 */
package com.criteo.publisher;

import com.criteo.publisher.model.AdUnit;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import stubs.ads.AdNetwork;

/**
 * The SDK's bid cache: a unit's bid is taken from it and used once; a unit without one gets no bid
 * now, and its next bid is fetched for a later call.
 */
public final class Criteo {
    private static final Criteo INSTANCE = new Criteo();
    private final Map<String, BidResponse> bids = new HashMap<>();
    private final Set<String> fetching = new HashSet<>();

    public static Criteo getInstance() {
        return INSTANCE;
    }

    /** Puts the unit's waiting bid in the targeting map (crt_cpm, crt_displayUrl). */
    @SuppressWarnings("unchecked")
    public void setBidsForAdUnit(Object targeting, AdUnit adUnit) {
        BidResponse bid = bids.get(adUnit.getAdUnitId());
        if (bid == null) {
            fetch(adUnit.getAdUnitId());
        } else if (targeting instanceof Map) {
            ((Map<String, String>) targeting).put("crt_cpm", String.valueOf(bid.getPrice()));
            ((Map<String, String>) targeting).put("crt_displayUrl", "https://adserver.example/network?n=criteo&u=" + adUnit.getAdUnitId());
        }
    }

    public BidResponse getBidResponse(AdUnit adUnit) {
        BidResponse bid = bids.remove(adUnit.getAdUnitId());
        if (bid == null) {
            fetch(adUnit.getAdUnitId());
            return new BidResponse(0, null);
        }
        return bid;
    }

    private void fetch(String adUnitId) {
        if (!fetching.add(adUnitId)) {
            return;
        }
        AdNetwork.bid("criteo", adUnitId, body -> {
            fetching.remove(adUnitId);
            try {
                if (body != null) {
                    bids.put(adUnitId, new BidResponse(new JSONObject(body).getDouble("cpm"), new BidToken(adUnitId)));
                }
            } catch (org.json.JSONException e) {
                bids.remove(adUnitId);
            }
        });
    }
}
