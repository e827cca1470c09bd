package com.soltebex.util;

import android.content.Context;
import android.os.Build;
import android.util.DisplayMetrics;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Locale;

/**
 * The device event the SDK sends once per start.
 */
public class DeviceInfo {

    public JSONObject toJson(Context context) throws JSONException {
        DisplayMetrics screen = context.getResources().getDisplayMetrics();
        return new JSONObject()
                .put("time", System.currentTimeMillis() / 1000)
                .put("bundle", context.getPackageName())
                .put("os", "android")
                .put("osVersion", Build.VERSION.RELEASE)
                .put("model", Build.MODEL)
                .put("manufacturer", Build.MANUFACTURER)
                .put("language", Locale.getDefault().getLanguage())
                .put("screen", screen.widthPixels + "x" + screen.heightPixels)
                .put("online", AdUtils.isOnline(context));
    }
}
