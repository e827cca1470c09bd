package com.soltebex.util;

import android.content.Context;
import android.content.SharedPreferences;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The SDK's stored state: the dispatcher configuration, whose "settings" object gives the analytics
 * and events paths, intervals (seconds; 0 off, -1 at once) and flags, and the analytics and events
 * waiting to be sent. Strings default to "".
 */
public class PerfSettings {

    private static final String FILE = "soltebex_perf";
    private final SharedPreferences prefs;

    public PerfSettings(Context context) {
        prefs = context.getSharedPreferences(FILE, Context.MODE_PRIVATE);
    }

    public String getDispatcher() {
        return prefs.getString("dispatcher", null);
    }

    public void setDispatcher(String dispatcher) {
        prefs.edit().putString("dispatcher", dispatcher).remove("syncInterval").apply();
    }

    private JSONObject settings() {
        try {
            String dispatcher = getDispatcher();
            JSONObject settings = dispatcher == null ? null : new JSONObject(dispatcher).optJSONObject("settings");
            return settings != null ? settings : new JSONObject();
        } catch (JSONException e) {
            return new JSONObject();
        }
    }

    public String getAnalyticsUrl() {
        return settings().optString("analyticsUrl");
    }

    public String getEventsUrl() {
        return settings().optString("eventsUrl");
    }

    /** Whether the bidders' timings are recorded (BidTracker). */
    public boolean isPerfEnabled() {
        return settings().optBoolean("perf");
    }

    public boolean isDebugEnabled() {
        return settings().optBoolean("debug");
    }

    /**
     * Seconds between analytics syncs: the server's last answer, else the dispatcher's value.
     */
    public long getSyncInterval() {
        return prefs.getLong("syncInterval", settings().optLong("syncInterval"));
    }

    public void setSyncInterval(long interval) {
        prefs.edit().putLong("syncInterval", interval).apply();
    }

    public long getEventsInterval() {
        return settings().optLong("eventsInterval");
    }

    public String getAnalyticsData() {
        return prefs.getString("analyticsData", "");
    }

    public void setAnalyticsData(String data) {
        prefs.edit().putString("analyticsData", data).apply();
    }

    public String getStoredEvents() {
        return prefs.getString("storedEvents", "");
    }

    public void setStoredEvents(String events) {
        prefs.edit().putString("storedEvents", events).apply();
    }
}
