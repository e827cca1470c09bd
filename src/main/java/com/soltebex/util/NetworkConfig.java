package com.soltebex.util;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

/**
 * One network of a placement's waterfall, as the dispatcher configuration gives it:
 * {"network": name, "params": {…}, "subNetworks": [networks]} (sub-networks are the bidders of a
 * bidding network).
 */
public class NetworkConfig {

    private final String networkName;
    private final HashMap<String, String> params = new HashMap<>();
    private final List<NetworkConfig> subNetworks = new ArrayList<>();

    public NetworkConfig(JSONObject json) throws JSONException {
        networkName = json.getString("network");
        JSONObject jsonParams = json.optJSONObject("params");
        if (jsonParams != null) {
            for (Iterator<String> keys = jsonParams.keys(); keys.hasNext(); ) {
                String key = keys.next();
                params.put(key, jsonParams.getString(key));
            }
        }
        JSONArray jsonSubNetworks = json.optJSONArray("subNetworks");
        if (jsonSubNetworks != null) {
            for (int i = 0; i < jsonSubNetworks.length(); i++) {
                subNetworks.add(new NetworkConfig(jsonSubNetworks.getJSONObject(i)));
            }
        }
    }

    public String getNetworkName() {
        return networkName;
    }

    public HashMap<String, String> getParams() {
        return params;
    }

    public List<NetworkConfig> getSubNetworks() {
        return subNetworks;
    }
}
