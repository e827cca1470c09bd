package com.longtailvideo.jwplayer.e;

import android.app.Activity;
import android.content.res.Configuration;

/**
 * The orientation of a screen.
 */
public final class c_2 {
    private c_2() {
    }

    /** The activity's orientation, as Configuration gives it. */
    public static int a(Activity activity) {
        return activity.getResources().getConfiguration().orientation;
    }

    /** 1 for landscape, 0 otherwise. */
    public static int a(int orientation) {
        return orientation == Configuration.ORIENTATION_LANDSCAPE ? 1 : 0;
    }
}
