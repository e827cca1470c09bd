/*
 * Stand-in for the AT Internet tracker's screen view (not served).
 */
package com.atinternet.tracker;

public class Screen {
    private final Tracker tracker;
    private final String name;
    private final String chapter1;
    private final CustomVars customVars = new CustomVars();
    private int level2;
    private String campaign;

    Screen(Tracker tracker, String name, String chapter1) {
        this.tracker = tracker;
        this.name = name;
        this.chapter1 = chapter1;
    }

    public Screen setLevel2(int level2) {
        this.level2 = level2;
        return this;
    }

    public Screen Campaign(String campaign) {
        this.campaign = campaign;
        return this;
    }

    public CustomVars CustomVars() {
        return customVars;
    }

    public void sendView() {
        tracker.send("p=" + chapter1 + "::" + name + "&s2=" + level2 + customVars.parameters()
                + (campaign != null ? "&xto=" + campaign : ""));
    }
}
