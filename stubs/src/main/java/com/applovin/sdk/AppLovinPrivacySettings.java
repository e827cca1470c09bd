/*
 * Stand-in for the AppLovin SDK (com.applovin), members the adapters call only: a load asks the local ad
 * server whether the zone has an ad (stubs.ads) and answers the listener; a filled ad is a plain
 * placeholder view, or its native assets.
 */
package com.applovin.sdk;

import android.content.Context;

/** The user's privacy answers, kept for the session. */
public final class AppLovinPrivacySettings {
    private static boolean ageRestricted;
    private static boolean consent;

    private AppLovinPrivacySettings() {
    }

    public static void setIsAgeRestrictedUser(boolean restricted, Context context) {
        ageRestricted = restricted;
    }

    public static void setHasUserConsent(boolean given, Context context) {
        consent = given;
    }
}
