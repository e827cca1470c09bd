package com.soltebex.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.preference.PreferenceManager;
import android.provider.Settings;

import com.amazon.device.ads.DTBAdResponse;
import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.soltebex.service.MNGAnalyticsService;
import com.soltebex.util.consent.ConsentStringParser;
import com.soltebex.util.consent.VendorConsent;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

public class AdUtils {

    /**
     * Consent ids of the ad networks, the same that OguryPresageAdapter hands on to its choice manager.
     */
    private static final Map<String, Integer> VENDOR_IDS = new HashMap<>();

    static {
        VENDOR_IDS.put("Google Mobile Ads", 3);
        VENDOR_IDS.put("Amazon Publisher Services", 4);
        VENDOR_IDS.put("AppLovin", 5);
        VENDOR_IDS.put("Facebook Audience Network", 9);
        VENDOR_IDS.put("Mopub", 12);
    }

    /**
     * @return the advertising id, empty when it can't be read or ad tracking is limited (blocking:
     * not on the main thread)
     */
    public static String getAdvertisingId(Context context) {
        try {
            AdvertisingIdClient.Info info = AdvertisingIdClient.getAdvertisingIdInfo(context);
            return info.isLimitAdTrackingEnabled() || info.getId() == null ? "" : info.getId();
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * @return the type of the video files the SDK plays
     */
    public static String getMediaMimeType() {
        return "video/mp4";
    }

    /**
     * @return the badge drawable as the bitmap a native object carries
     */
    public static Bitmap prepareBadge(Drawable badge) {
        if (badge == null) {
            return null;
        }
        if (badge instanceof BitmapDrawable) {
            return ((BitmapDrawable) badge).getBitmap();
        }
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, badge.getIntrinsicWidth()), Math.max(1, badge.getIntrinsicHeight()),
                Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        badge.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
        badge.draw(canvas);
        return bitmap;
    }

    public static float dpToPx(float dp, Context context) {
        return dp * context.getResources().getDisplayMetrics().density;
    }

    /** @return the number, -1 when the text isn't one */
    public static int parseInt(String value) {
        try {
            return Integer.parseInt(value.trim());
        } catch (NullPointerException | NumberFormatException e) {
            return -1;
        }
    }

    /** @return the number, -1 when the text isn't one */
    public static long parseLong(String value) {
        try {
            return Long.parseLong(value.trim());
        } catch (NullPointerException | NumberFormatException e) {
            return -1;
        }
    }

    public static String getAndroidId(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    /**
     * @return the advertising id, else the Android id (blocking: not on the main thread)
     */
    public static String getDeviceIdentifier(Context context) {
        String id = getAdvertisingId(context);
        return id.isEmpty() ? getAndroidId(context) : id;
    }

    /**
     * The bidders' answers as the ad server reads them from the request's keywords: ";"-joined
     * key=value pairs, Amazon's own parameters, then hb_smart_cpm/hb_smart_cur,
     * hb_criteo_cpm/hb_criteo_key/hb_criteo_url and hb_rid, the request's trackers. A bid not received
     * adds nothing.
     */
    public static String buildBiddingKeyword(DTBAdResponse amazon, String smartCpm, String smartCurrency, String criteoPrice,
            String criteoKey, String trackers, String criteoExtra) {
        StringBuilder keyword = new StringBuilder();
        if (amazon != null) {
            for (Map.Entry<String, String> param : amazon.getDefaultVideoAdsRequestCustomParams().entrySet()) {
                appendPair(keyword, param.getKey(), param.getValue());
            }
        }
        if (smartCpm != null) {
            appendPair(keyword, "hb_smart_cpm", smartCpm);
            appendPair(keyword, "hb_smart_cur", smartCurrency);
        }
        if (criteoKey != null) {
            appendPair(keyword, "hb_criteo_cpm", criteoPrice);
            appendPair(keyword, "hb_criteo_key", criteoKey);
            appendPair(keyword, "hb_criteo_url", criteoExtra);
        }
        if (keyword.length() > 0) {
            appendPair(keyword, "hb_rid", trackers);
        }
        return keyword.toString();
    }

    private static void appendPair(StringBuilder keyword, String key, String value) {
        if (value == null || value.isEmpty()) {
            return;
        }
        if (keyword.length() > 0) {
            keyword.append(';');
        }
        keyword.append(key).append('=').append(value);
    }

    public static boolean isClassAvailable(String className) {
        try {
            Class.forName(className);
            return true;
        } catch (ClassNotFoundException e) {
            return false;
        }
    }

    public static boolean isOnline(Context context) {
        ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = connectivity == null ? null : connectivity.getActiveNetworkInfo();
        return network != null && network.isConnected();
    }

    /**
     * @return whether the analytics service may not be started (it failed to start before)
     */
    public static boolean isServiceBlocked() {
        return MNGAnalyticsService.isBlocked();
    }

    public static boolean isServiceStarted() {
        return MNGAnalyticsService.isStarted();
    }

    /**
     * A dispatcher answer is a JSON object with its "data" array.
     */
    public static boolean isValidResponseBody(String body) {
        try {
            return new JSONObject(body).optJSONArray("data") != null;
        } catch (JSONException e) {
            return false;
        }
    }

    /**
     * Whether the stored consent lets a vendor work: always outside the GDPR; otherwise the vendor is
     * among the consent platform's own vendors (IABTCF_Madvertise_ExternalVendors) or its id is among
     * the vendors of the stored IAB consent (TCF v2 vendor bits, else the TCF v1 string).
     */
    public static boolean hasVendorConsent(Context context, String vendor) {
        if (!ConsentUtils.isGdprApplicable(context)) {
            return true;
        }
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        try {
            JSONArray external = new JSONArray(prefs.getString("IABTCF_Madvertise_ExternalVendors", "[]"));
            for (int i = 0; i < external.length(); i++) {
                if (vendor.equals(external.getJSONObject(i).optString("name"))) {
                    return true;
                }
            }
        } catch (JSONException e) {
            Logger.warn("AdUtils", "Unreadable external vendors: " + e.getMessage());
        }
        Integer id = VENDOR_IDS.get(vendor);
        if (id == null) {
            return false;
        }
        String vendorBits = prefs.getString("IABTCF_VendorConsents", null);
        if (vendorBits != null) {
            return vendorBits.length() >= id && vendorBits.charAt(id - 1) == '1';
        }
        String v1 = prefs.getString("IABConsent_ConsentString", null);
        VendorConsent consent = v1 == null ? null : ConsentStringParser.parse(v1);
        return consent != null && consent.getVendorIds().contains(id);
    }
}
