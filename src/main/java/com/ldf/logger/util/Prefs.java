package com.ldf.logger.util;

import android.content.Context;

/**
 * Booleans kept in named preference files.
 */
public class Prefs {

    private static Prefs instance;
    private final Context context;

    private Prefs(Context context) {
        this.context = context.getApplicationContext();
    }

    public static Prefs getInstance(Context context) {
        if (instance == null) {
            instance = new Prefs(context);
        }
        return instance;
    }

    public boolean getBoolean(String file, String key, boolean defaultValue) {
        return context.getSharedPreferences(file, Context.MODE_PRIVATE).getBoolean(key, defaultValue);
    }

    public void putBoolean(String file, String key, boolean value) {
        context.getSharedPreferences(file, Context.MODE_PRIVATE).edit().putBoolean(key, value).apply();
    }
}
