/*
 * Stand-in for Google Tag Manager v4's container (not served): values and function-call tags read
 * from the container file.
 */
package com.google.android.gms.tagmanager;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class Container {

    public interface FunctionCallTagCallback {
        void execute(String functionName, Map<String, Object> parameters);
    }

    private final JSONObject values;
    private final JSONArray tags;
    private final Map<String, FunctionCallTagCallback> callbacks = new HashMap<>();

    Container(JSONObject file) {
        this.values = file.optJSONObject("values") != null ? file.optJSONObject("values") : new JSONObject();
        this.tags = file.optJSONArray("tags") != null ? file.optJSONArray("tags") : new JSONArray();
    }

    /** The value's text; "" when the container has no such value. */
    public String getString(String key) {
        return values.optString(key, "");
    }

    /** The value as a number; 0 when the container has none. */
    public long getLong(String key) {
        return values.optLong(key, 0);
    }

    public void registerFunctionCallTagCallback(String customTagName, FunctionCallTagCallback callback) {
        callbacks.put(customTagName, callback);
    }

    /**
     * Fires the tags of an event: a tag names the event, the function it calls, optional
     * conditions ("if": data layer key to value) and optional parameters (name to data layer key);
     * without parameters the event's own values are handed on.
     */
    void fire(String event, Map<String, Object> update) {
        for (int i = 0; i < tags.length(); i++) {
            JSONObject tag = tags.optJSONObject(i);
            FunctionCallTagCallback callback = callbacks.get(tag.optString("function"));
            if (callback == null || !event.equals(tag.optString("event")) || !matches(tag.optJSONObject("if"), update)) {
                continue;
            }
            JSONObject mapping = tag.optJSONObject("parameters");
            Map<String, Object> parameters = new HashMap<>();
            if (mapping == null) {
                parameters.putAll(update);
            } else {
                for (Iterator<String> names = mapping.keys(); names.hasNext(); ) {
                    String name = names.next();
                    parameters.put(name, update.get(mapping.optString(name)));
                }
            }
            callback.execute(tag.optString("function"), parameters);
        }
    }

    private static boolean matches(JSONObject conditions, Map<String, Object> update) {
        if (conditions == null) {
            return true;
        }
        for (Iterator<String> keys = conditions.keys(); keys.hasNext(); ) {
            String key = keys.next();
            if (!conditions.optString(key).equals(String.valueOf(update.get(key)))) {
                return false;
            }
        }
        return true;
    }
}
