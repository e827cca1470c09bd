/*
 * Stand-in for the OMID partner library (com.iab.omid.library.madvertise, not served): it keeps the
 * session state the SDK drives and measures nothing.
 */
package com.iab.omid.library.madvertise;

import android.content.Context;

public final class Omid {
    private static boolean active;

    private Omid() {
    }

    public static boolean isActive() {
        return active;
    }

    public static void activate(Context context) {
        if (context == null) {
            throw new IllegalArgumentException("Application context cannot be null");
        }
        active = true;
    }
}
