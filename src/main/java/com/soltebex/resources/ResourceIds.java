package com.soltebex.resources;

import com.soltebex.R;

/**
 * Drawables of the native ads: the icon and screenshot shown when an ad's own fail, and the ad badge.
 */
public final class ResourceIds {
    public static final int default_icon = R.drawable.default_icon;
    public static final int default_screenshot = R.drawable.default_screenshot;
    public static final int adbadge = R.drawable.adbadge;

    private ResourceIds() {
    }
}
