package com.tallelia.apublic.environment;

import android.content.Context;
import android.content.pm.ApplicationInfo;

/**
 * Which build runs: a production build is not debuggable.
 */
public final class EnvironmentUtils {

    private EnvironmentUtils() {
    }

    public static boolean isProduction(Context context) {
        return (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) == 0;
    }
}
