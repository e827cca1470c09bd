package com.dravolin.util;

import android.content.Context;
import android.preference.PreferenceManager;

/**
 * Consent strings that a consent platform stored in the default preferences.
 */
public class SdkUtils {

    /**
     * @return the stored TCF v2 string, else the v1 string, else null when no consent is stored
     */
    public static String getAvailableConsent(Context context) {
        String tcString = string(context, "IABTCF_TCString");
        return tcString != null ? tcString : getIabConsentStringV1(context);
    }

    public static String getIabConsentStringV1(Context context) {
        return string(context, "IABConsent_ConsentString");
    }

    /**
     * @return the TCF v1 string of the publisher's own consent, stored beside the IAB one
     */
    public static String getMadvertiseConsentString(Context context) {
        return string(context, "Madvertise_ConsentString");
    }

    private static String string(Context context, String key) {
        try {
            return PreferenceManager.getDefaultSharedPreferences(context).getString(key, null);
        } catch (ClassCastException e) {
            return null;
        }
    }
}
