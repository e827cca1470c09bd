/*
 * Per-placement request counts, with one entry for each distinct server name, priority and status,
 * plus a running total. It is rebuilt from and written back to a compact JSON object: p is the
 * placement, e the entry array and n the total. In each entry, a is the server name, p the
 * priority, s the status and n the count. recordAnalytics adds one request, and equals compares
 * two placements without regard to entry order.
 */
package com.soltebex.util.analytics;

import androidx.annotation.NonNull;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class PlacementStats {
    private final String placementName;
    private ArrayList<AnalyticsData> entries = new ArrayList<>();
    private int totalCount = 0;
    
    public PlacementStats(@NonNull String placementName) {
        this.placementName = placementName;
    }

    /**
     * The total is recomputed as the sum of the entry counts rather than read from the stored n
     * key, so a stored total that disagrees is ignored.
     */
    public PlacementStats(@NonNull JSONObject json) throws JSONException {
        this.placementName = json.getString("p");
        JSONArray entries = json.getJSONArray("e");
        for (int i = 0; i < entries.length(); i++) {
            JSONObject entry = entries.getJSONObject(i);
            String serverName = entry.getString("a");
            int priority = entry.getInt("p");
            int count = entry.getInt("n");
            int status = entry.getInt("s");
            AnalyticsData data = new AnalyticsData(placementName, serverName, priority);
            data.setAdRequest(count);
            data.setServerStatus(status);
            totalCount += count;
            this.entries.add(data);
        }
    }

    public String getPlacementName() {
        return placementName;
    }

    /**
     * A request that matches an existing entry on everything but count raises that entry by one.
     * Otherwise the given object itself, not a copy, is stored with its count raised by one.
     * Either way the total grows by one, so recording the same server twice gives one entry with n
     * = 2.
     */
    void recordAnalytics(@NonNull AnalyticsData data) {
        for (int i = 0; i < entries.size(); i++) {
            final AnalyticsData existingData = entries.get(i);
            if (existingData.matches(data)) {
                entries.remove(i);
                existingData.setAdRequest(existingData.getAdRequest() + 1);
                entries.add(i, existingData);
                totalCount++;
                return;
            }
        }
        data.setAdRequest(data.getAdRequest() + 1);
        totalCount++;
        entries.add(data);
    }

    public JSONObject toJson() throws JSONException {
        JSONObject placementAnalyticsData = new JSONObject();
        JSONArray array = new JSONArray();
        JSONObject adServerAnalyticsData;
        for (int i = 0; i < entries.size(); i++) {
            adServerAnalyticsData = new JSONObject();
            adServerAnalyticsData.put("a", entries.get(i).getServerName());
            adServerAnalyticsData.put("p", entries.get(i).getPriority());
            adServerAnalyticsData.put("s", entries.get(i).getServerStatus());
            adServerAnalyticsData.put("n", entries.get(i).getAdRequest());
            array.put(adServerAnalyticsData);
        }
        placementAnalyticsData.put("e", array);
        placementAnalyticsData.put("n", totalCount);
        placementAnalyticsData.put("p", placementName);
        return placementAnalyticsData;
    }

    /**
     * Sizes must match, and every local entry needs an entry in the other list with the same
     * server, priority, status and count, at any position.
     */
    private boolean sameEntries(PlacementStats other) {
        boolean isEntryFound;
        ArrayList<AnalyticsData> externalEntries = other.getEntries();
        if (externalEntries.size() != entries.size()) {
            return false;
        }
        for (AnalyticsData localEntry : entries) {
            isEntryFound = false;
            for (int i = 0; i < externalEntries.size(); i++) {
                if (localEntry.matchesWithAdRequest(externalEntries.get(i))) {
                    isEntryFound = true;
                }
            }
            if (!isEntryFound) {
                return false;
            }
        }
        return true;
    }

    public ArrayList<AnalyticsData> getEntries() {
        return entries;
    }

    public int getTotalCount() {
        return totalCount;
    }

    @Override
    public boolean equals(Object obj) {
        // This also rejects null, since instanceof is false for null.
        if (!(obj instanceof PlacementStats)) {
            return false;
        }
        final PlacementStats other = (PlacementStats) obj;
        return (
                this.placementName.equals(other.getPlacementName()) &&
                        this.totalCount == other.getTotalCount() &&
                        this.sameEntries(other)
        );
    }
}
