/*
 * Stand-in for Google Tag Manager v4's data layer (not served): an event fires the matching tags of
 * the loaded containers.
 */
package com.google.android.gms.tagmanager;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DataLayer {
    private final List<Container> containers;

    DataLayer(List<Container> containers) {
        this.containers = containers;
    }

    public static Map<String, Object> mapOf(Object... keysAndValues) {
        Map<String, Object> map = new HashMap<>();
        for (int i = 0; i + 1 < keysAndValues.length; i += 2) {
            map.put(String.valueOf(keysAndValues[i]), keysAndValues[i + 1]);
        }
        return map;
    }

    public void pushEvent(String eventName, Map<String, Object> update) {
        for (Container container : containers) {
            container.fire(eventName, update);
        }
    }
}
