/*
 * Stand-in for the AT Internet tracker's custom variable (not served).
 */
package com.atinternet.tracker;

public class CustomVar {

    public enum CustomVarType {
        App, Screen
    }

    private final int id;
    private final String value;
    private final CustomVarType type;

    CustomVar(int id, String value, CustomVarType type) {
        this.id = id;
        this.value = value;
        this.type = type;
    }

    String parameter() {
        return (type == CustomVarType.App ? "x" : "f") + id + "=" + value;
    }
}
