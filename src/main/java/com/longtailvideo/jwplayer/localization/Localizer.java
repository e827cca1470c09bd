package com.longtailvideo.jwplayer.localization;

import android.content.Context;

/**
 * The player's texts in the language of the device.
 */
public class Localizer {
    private final Context context;

    public Localizer(Context context) {
        this.context = context;
    }

    public String getString(int resId) {
        return context.getString(resId);
    }
}
