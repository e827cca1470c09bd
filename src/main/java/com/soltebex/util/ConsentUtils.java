package com.soltebex.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * Reads the consent a consent platform stored under the IAB keys (TCF v2, TCF v1, US privacy).
 */
public class ConsentUtils {

    private static SharedPreferences prefs(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context);
    }

    public static boolean isGdprApplicable(Context context) {
        SharedPreferences prefs = prefs(context);
        if (prefs.contains("IABTCF_gdprApplies")) {
            return prefs.getInt("IABTCF_gdprApplies", 0) == 1;
        }
        return "1".equals(prefs.getString("IABConsent_SubjectToGDPR", null));
    }

    public static String getUspString(Context context) {
        return prefs(context).getString("IABUSPrivacy_String", null);
    }

    /**
     * @return the TCF v2 string
     */
    public static String getConsentString(Context context) {
        return prefs(context).getString("IABTCF_TCString", null);
    }

    /**
     * @return the TCF v2 string, else the v1 string, else null
     */
    public static String getTcfString(Context context) {
        String tcString = getConsentString(context);
        return tcString != null ? tcString : prefs(context).getString("IABConsent_ConsentString", null);
    }

    /**
     * @return the consent string that fills [GDPRCONSENT] in tracking URLs
     */
    public static String getGdprConsent(Context context) {
        return getTcfString(context);
    }
}
