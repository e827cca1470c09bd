/*
 * Stand-in for Google Mobile Ads (com.google.android.gms.ads, with DFP and custom events): an ad view
 * hands its request to the custom event class that a local mediation setting names for its ad unit
 * (stubs/src/main/resources/gma_mediation.json), as mediation would, and shows what that class loads.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.util.Log;

import org.json.JSONObject;

import java.io.InputStream;

/**
 * The local mediation setting: for an ad unit, the custom event class and its server parameter.
 */
public final class Mediation {

    /** What serves an ad unit. */
    public static final class Entry {
        public final String className;
        public final String parameter;

        Entry(String className, String parameter) {
            this.className = className;
            this.parameter = parameter;
        }

        /** @return an instance of the custom event class */
        public Object newCustomEvent() throws ReflectiveOperationException {
            return Class.forName(className).getDeclaredConstructor().newInstance();
        }
    }

    private Mediation() {
    }

    /**
     * @return the entry of an ad unit in gma_mediation.json, null when there is none
     */
    public static Entry lookup(Context context, String adUnitId) {
        try (InputStream in = Mediation.class.getResourceAsStream("/gma_mediation.json")) {
            JSONObject entry = new JSONObject(new String(readAll(in), "UTF-8")).optJSONObject(adUnitId);
            return entry == null ? null : new Entry(entry.getString("class"), entry.getString("parameter"));
        } catch (Exception e) {
            Log.w("Ads", "No mediation for " + adUnitId + ": " + e);
            return null;
        }
    }

    private static byte[] readAll(InputStream in) throws java.io.IOException {
        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n = in.read(buffer); n > 0; n = in.read(buffer)) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }
}
