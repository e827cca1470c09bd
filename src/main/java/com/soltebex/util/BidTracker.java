package com.soltebex.util;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One bidder's (or the fallback request's) part of a bidding round, as the perf log records it: the
 * network, its timeout, its status ("1" answered, "2" failed, "3" timed out) and the time it took.
 */
public class BidTracker {
    private final String network;
    private final long start = System.currentTimeMillis();
    private String timeout;
    private String status;
    private long duration;

    public BidTracker(String network) {
        this.network = network;
    }

    public void setTimeout(String timeout) {
        this.timeout = timeout;
    }

    public void setStatus(String status) {
        this.status = status;
        duration = System.currentTimeMillis() - start;
    }

    public JSONObject toJson() {
        JSONObject json = new JSONObject();
        try {
            json.put("network", network);
            json.put("timeout", timeout);
            json.put("status", status);
            json.put("duration", duration);
        } catch (JSONException e) {
            Logger.log("BidTracker", e.getMessage());
        }
        return json;
    }
}
