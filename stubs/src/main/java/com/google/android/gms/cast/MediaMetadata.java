/*
 * Stand-in for the Google Cast SDK (com.google.android.gms.cast, not served), types and members the
 * cast code calls only. A cast device can't be had: they describe the simulated receiver of the
 * companion library stand-in.
 */
package com.google.android.gms.cast;

import java.util.HashMap;
import java.util.Map;

/** What the receiver shows of a media: title, subtitle, image. */
public class MediaMetadata {
    public static final String KEY_TITLE = "title";
    public static final String KEY_SUBTITLE = "subtitle";
    public static final String KEY_IMAGE = "image";
    private final Map<String, String> values = new HashMap<>();

    public void putString(String key, String value) {
        values.put(key, value);
    }

    public String getString(String key) {
        return values.get(key);
    }
}
