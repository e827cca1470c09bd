package com.cyratra.android.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * What the SDK keeps between launches: the cached configuration, the publisher and the install id.
 */
public class ConfigStorage {

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences("cyratra_config", Context.MODE_PRIVATE);
    }

    public static String getCachedConfig(Context context) {
        return prefs(context).getString("cachedConfig", null);
    }

    public static void setCachedConfig(Context context, String config) {
        prefs(context).edit().putString("cachedConfig", config).apply();
    }

    public static String getPublisher(Context context) {
        return prefs(context).getString("publisher", null);
    }

    public static void setPublisher(Context context, String publisher) {
        prefs(context).edit().putString("publisher", publisher).apply();
    }

    public static String getUniqueId(Context context) {
        return prefs(context).getString("uniqueId", null);
    }

    public static void setUniqueId(Context context, String uniqueId) {
        prefs(context).edit().putString("uniqueId", uniqueId).apply();
    }
}
