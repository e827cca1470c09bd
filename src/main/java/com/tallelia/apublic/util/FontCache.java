/*
 * Loads typefaces from the assets fonts folder and keeps each one in a static map keyed by its
 * path, so a font file is read once per process.
 */
package com.tallelia.apublic.util;

import android.content.Context;
import android.graphics.Typeface;

import java.util.HashMap;

public class FontCache {

    private static HashMap<String, Typeface> typefaceCache = new HashMap<>();

    public static Typeface getTypeface(Context c, String assetPath) {

        if(typefaceCache.get(assetPath) != null)
            return typefaceCache.get(assetPath);

        typefaceCache.put(assetPath,Typeface.createFromAsset(c.getAssets(), "fonts/" + assetPath));

        return typefaceCache.get(assetPath);
    }
}
