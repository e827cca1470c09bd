package com.longtailvideo.jwplayer.b;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A metric event: its name and values.
 */
public class f {
    private final String name;
    final JSONObject values = new JSONObject();

    public f(String name) {
        this.name = name;
    }

    public final void a(String key, String value) {
        put(key, value);
    }

    public final void a(String key, int value) {
        put(key, value);
    }

    /** The event's name. */
    public final String a() {
        return name;
    }

    private void put(String key, Object value) {
        try {
            values.put(key, value);
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
    }

    /** The event as the page reads it: {"n": name, values...}. */
    final String json() {
        try {
            return new JSONObject(values.toString()).put("n", name).toString();
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }
}
