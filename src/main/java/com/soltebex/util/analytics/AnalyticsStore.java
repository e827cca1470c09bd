/*
 * Adds one ad request to a JSON string of per-placement counts and returns the new string. The
 * string is a JSON array of PlacementStats objects. The request is counted in the placement whose
 * name matches, or in a new placement appended at the end, and the other placements keep their
 * order.
 */
package com.soltebex.util.analytics;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AnalyticsStore {

    public static String updateAnalytics(String analyticsDataString, AnalyticsData data) {
        try {
            JSONArray analyticsDataArray = null;
            // An empty string or an empty array starts a fresh one-placement array without any
            // parsing.
            if (analyticsDataString.isEmpty() || analyticsDataString.equals("[]")) {
                PlacementStats placement = new PlacementStats(data.getPlacement());
                placement.recordAnalytics(data);
                analyticsDataArray = new JSONArray();
                analyticsDataArray.put(placement.toJson());
                return analyticsDataArray.toString();
            }
            ArrayList<PlacementStats> parsedDataArray = parseAnalyticsList(analyticsDataString);
            boolean placementFound = false;
            PlacementStats placement = null;
            for (int i = 0; i < parsedDataArray.size(); i++) {
                if (parsedDataArray.get(i).getPlacementName().equals(data.getPlacement())) {
                    placementFound = true;
                    placement = parsedDataArray.get(i);
                    // The placement is taken out, updated and put back at the same index, so
                    // positions stay unchanged.
                    parsedDataArray.remove(i);
                    placement.recordAnalytics(data);
                    parsedDataArray.add(i, placement);
                    break;
                }
            }
            if (!placementFound) {
                placement = new PlacementStats(data.getPlacement());
                placement.recordAnalytics(data);
                parsedDataArray.add(placement);
            }
            analyticsDataArray = new JSONArray();
            for (int i = 0; i < parsedDataArray.size(); i++) {
                analyticsDataArray.put(parsedDataArray.get(i).toJson());
            }
            return analyticsDataArray.toString();
        } catch (JSONException e) {
            return "";
        }
    }

    public static ArrayList<PlacementStats> parseAnalyticsList(String data) throws JSONException {
        ArrayList<PlacementStats> parsedData = new ArrayList<>();
        JSONArray array = new JSONArray(data);
        for (int i = 0; i < array.length(); i++) {
            parsedData.add(new PlacementStats((JSONObject) array.get(i)));
        }
        return parsedData;
    }

}
