package com.dravolin.config;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The SDK's stored configuration.
 */
public class ConfigStore {

    private static ConfigStore instance;
    private final SharedPreferences prefs;

    private ConfigStore(Context context) {
        prefs = context.getApplicationContext().getSharedPreferences("dravolin", Context.MODE_PRIVATE);
    }

    public static synchronized ConfigStore getInstance(Context context) {
        if (instance == null) {
            instance = new ConfigStore(context);
        }
        return instance;
    }

    public void setAppId(String appId) {
        prefs.edit().putString("app_id", appId).apply();
    }
}
