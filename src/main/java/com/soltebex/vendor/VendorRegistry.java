/*
 * Process-wide registry that reads the stored dispatcher JSON and starts supported vendor SDKs. It
 * keeps their initializers by key so that debug mode can be pushed to all of them. init walks the
 * data array and skips any key already in the map, so repeated init calls start each stored vendor
 * once until clear empties the map. Failures are swallowed per vendor. A failed Retency start is
 * not stored, so a later init retries it.
 */
package com.soltebex.vendor;

import android.content.Context;

import com.soltebex.util.PerfSettings;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class VendorRegistry {

    private static volatile VendorRegistry instance = null;
    private Map<String, VendorInitializer> initializers = new HashMap<>();
    /**
     * Remembered so that vendors registered later receive the last value set.
     */
    private boolean debugMode;

    public static VendorRegistry getInstance() {
        if (instance == null) {
            instance = new VendorRegistry();
        }
        return instance;
    }

    private void registerMadvertise(Context context, JSONObject object, String keyMadvertise) {
        try {
            MadvertiseInitializer inits = new MadvertiseInitializer(context);
            initializers.put("madvertise-location", inits.initialize(object.getJSONObject(keyMadvertise)));
        } catch (Exception e) {
            // error loading Madvertise vendor
        }
    }

    private void parseConfig(String config, Context context) throws JSONException {
        // This exception is not a JSONException, so it escapes init and reaches the caller.
        if (config == null) {
            throw new IllegalArgumentException("Dispatcher is missing.");
        }
        JSONObject body = new JSONObject(config);
        JSONArray data = body.getJSONArray("data");
        for (int i = 0; i < data.length(); i++){
            JSONObject object = data.getJSONObject(i);
            Iterator<String> iterator = object.keys();
            while (iterator.hasNext()) {
                String key = iterator.next();
                if (initializers.get(key) != null) {
                    continue;
                }
                // Keys other than these two are ignored.
                switch (key) {
                    case "retency-data":
                        registerRetency(context, object, key);
                        break;
                    case "madvertise-location":
                        registerMadvertise(context, object, key);
                        break;
                }
            }
            // Runs after each element of data, pushing the remembered flag to every initializer
            // registered so far.
            setDebugMode(this.debugMode);
        }
    }
    private void registerRetency(Context context, JSONObject object, String keyRetency) {
        try {
            RetencyInitializer inits = new RetencyInitializer(context);
            initializers.put("retency-data", inits.initialize( object.getJSONObject(keyRetency)));
        } catch (Exception e) {
            // error loading Retency vendor
        }
    }

    public void init(Context context) {
        try {
            PerfSettings settings = new PerfSettings(context);
            String config = settings.getDispatcher();
            parseConfig(config, context);
        } catch (JSONException e) {
            // vendors not loaded
        }
    }

    public void setDebugMode(boolean isDebug) {
        this.debugMode = isDebug;
        // MadvertiseInitializer ignores this call, so in practice it only reaches Retency.
        for (Map.Entry<String, VendorInitializer> entry: initializers.entrySet()) {
            entry.getValue().setDebugMode(isDebug);
        }
    }

    public void clear() {
        initializers.clear();
    }
}
