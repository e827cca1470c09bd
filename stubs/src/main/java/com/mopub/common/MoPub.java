/*
 * Stand-in for the MoPub SDK (com.mopub), members the code calls only: a load asks the local ad server
 * whether the ad unit has an ad (stubs.ads) and answers the listener; a filled ad is a plain
 * placeholder view, or its native assets.
 */
package com.mopub.common;

import android.content.Context;

import com.mopub.common.privacy.PersonalInfoManager;

public final class MoPub {
    private static boolean initialized;
    private static final PersonalInfoManager PERSONAL_INFO = new PersonalInfoManager();

    private MoPub() {
    }

    public static boolean isSdkInitialized() {
        return initialized;
    }

    public static void initializeSdk(Context context, SdkConfiguration configuration, SdkInitializationListener listener) {
        initialized = true;
        if (listener != null) {
            listener.onInitializationFinished();
        }
    }

    public static PersonalInfoManager getPersonalInformationManager() {
        return PERSONAL_INFO;
    }
}
