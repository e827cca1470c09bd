/*
 * Stand-in for the AT Internet tracker's gesture (not served).
 */
package com.atinternet.tracker;

public class Gesture {
    private final Tracker tracker;
    private final String name;
    private final String chapter1;
    private final String chapter2;
    private int level2;

    Gesture(Tracker tracker, String name, String chapter1, String chapter2) {
        this.tracker = tracker;
        this.name = name;
        this.chapter1 = chapter1;
        this.chapter2 = chapter2;
    }

    public Gesture setLevel2(int level2) {
        this.level2 = level2;
        return this;
    }

    public void sendTouch() {
        String page = (chapter1 != null ? chapter1 + "::" : "") + (chapter2 != null ? chapter2 + "::" : "") + name;
        tracker.send("p=" + page + "&s2=" + level2 + "&click=A");
    }
}
