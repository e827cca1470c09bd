package com.soltebex.sdk.perf.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.webkit.WebSettings;

/**
 * What the SDK keeps about the device and the ads it showed: the web user agent (cached), the last
 * ad displayed and the colours drawn from ad images.
 */
public class ClientInfo {

    public static final String TAG = "SolteBex";

    private final Context context;
    private final SharedPreferences prefs;

    public ClientInfo(Context context) {
        this.context = context.getApplicationContext();
        this.prefs = this.context.getSharedPreferences("soltebex_client", Context.MODE_PRIVATE);
    }

    /**
     * @return the web views' user agent, worked out once and then kept
     */
    public String getUserAgent() {
        String agent = prefs.getString("userAgent", null);
        if (agent == null) {
            try {
                agent = WebSettings.getDefaultUserAgent(context);
            } catch (RuntimeException e) {
                agent = DisplayUtils.getUserAgent();
            }
            prefs.edit().putString("userAgent", agent).apply();
        }
        return agent;
    }

    public String getNativeUserAgent() {
        return DisplayUtils.getUserAgent();
    }

    /**
     * Works out the user agent ahead of the next request (width: the size of the ad just shown).
     */
    public void preload(int width) {
        getUserAgent();
        prefs.edit().putInt("lastDisplayWidth", width).apply();
    }

    public void saveAdId(int adId) {
        prefs.edit().putInt("lastAdId", adId).apply();
    }

    /**
     * @return the colour kept for an ad, -1 when there is none
     */
    public int getColor(int adId) {
        return prefs.getInt("color_" + adId, -1);
    }

    public void saveColor(int color, int adId) {
        prefs.edit().putInt("color_" + adId, color).apply();
    }
}
