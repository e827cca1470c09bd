/*
 * Stand-in for the AT Internet tracker's custom variables of a screen (not served).
 */
package com.atinternet.tracker;

import java.util.Map;
import java.util.TreeMap;

public class CustomVars {
    private final Map<Integer, CustomVar> vars = new TreeMap<>();

    public CustomVar add(int id, String value, CustomVar.CustomVarType type) {
        CustomVar customVar = new CustomVar(id, value, type);
        vars.put(id, customVar);
        return customVar;
    }

    String parameters() {
        StringBuilder parameters = new StringBuilder();
        for (CustomVar customVar : vars.values()) {
            parameters.append('&').append(customVar.parameter());
        }
        return parameters.toString();
    }
}
