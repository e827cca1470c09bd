package com.soltebex.sdk.perf.util;

import com.soltebex.util.AdUtils;

public class DisplayUtils {

    public static boolean isClassAvailable(String className) {
        return AdUtils.isClassAvailable(className);
    }
}
