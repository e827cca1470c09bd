/*
 * Process-wide singleton over Android SharedPreferences where every call names the preferences
 * file to use. The Context is kept in a static field and replaced by each non-null argument to
 * getInstance, so getInstance must receive a non-null Context before any accessor runs. Writes go
 * through apply, so they show up in memory at once while the disk write happens in the background.
 */
package com.tallelia.apublic.data.preferences;

import android.content.Context;
import android.content.SharedPreferences;

public class PreferencesManager {

  private static Context context;

  private static PreferencesManager instance;

  /**
   * A null context keeps the previously stored one, so later callers without a Context can still
   * get the instance.
   */
  public static PreferencesManager getInstance(Context context) {
    if (context != null) {
      PreferencesManager.context = context;
    }

    if (instance == null) {
      instance = new PreferencesManager();
    }

    return instance;
  }

  public SharedPreferences getPreferences(String fileName) {
    // Each file name maps to its own private preferences file, created on first write.
    return context.getSharedPreferences(fileName, Context.MODE_PRIVATE);
  }

  public void putBoolean2(String fileName, String key, boolean value) {
    getPreferences(fileName).edit().putBoolean(key, value).apply();
  }

  public boolean getBoolean2(String fileName, String key, boolean defaultValue) {
    return getPreferences(fileName).getBoolean(key, defaultValue);
  }

  public void putString2(String fileName, String key, String value) {
    getPreferences(fileName).edit().putString(key, value).apply();
  }

  public String getString2(String fileName, String key) {
    // Returns null when the key is absent. getStringOrDefault lets the caller choose that fallback
    // instead.
    return getPreferences(fileName).getString(key, null);
  }

  public String getStringOrDefault(String fileName, String key, String defaultvalue) {
    return getPreferences(fileName).getString(key, defaultvalue);
  }

  public void putInt2(String fileName, String key, int value) {
    getPreferences(fileName).edit().putInt(key, value).apply();
  }

  public int getInt2(String fileName, String key, int defaultValue) {
    return getPreferences(fileName).getInt(key, defaultValue);
  }

  public boolean contains2(String fileName, String key) {
    return getPreferences(fileName).contains(key);
  }
}
