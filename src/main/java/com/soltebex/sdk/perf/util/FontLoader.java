package com.soltebex.sdk.perf.util;

import android.content.Context;
import android.graphics.Typeface;

import java.util.HashMap;
import java.util.Map;

/**
 * Typefaces from the app's assets (fonts/&lt;name&gt;), loaded once.
 */
public class FontLoader {

    private static final FontLoader instance = new FontLoader();
    private final Map<String, Typeface> typefaces = new HashMap<>();

    public static FontLoader getInstance() {
        return instance;
    }

    /**
     * @return the font, or the default typeface when the asset is missing
     */
    public synchronized Typeface loadTypeface(Context context, String name) {
        Typeface typeface = typefaces.get(name);
        if (typeface == null) {
            try {
                typeface = Typeface.createFromAsset(context.getAssets(), "fonts/" + name);
            } catch (RuntimeException e) {
                typeface = Typeface.DEFAULT;
            }
            typefaces.put(name, typeface);
        }
        return typeface;
    }
}
