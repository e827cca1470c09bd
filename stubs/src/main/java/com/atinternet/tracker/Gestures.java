/*
 * Stand-in for the AT Internet tracker's gestures (not served).
 */
package com.atinternet.tracker;

public class Gestures {
    private final Tracker tracker;

    Gestures(Tracker tracker) {
        this.tracker = tracker;
    }

    public Gesture add(String name) {
        return new Gesture(tracker, name, null, null);
    }

    public Gesture add(String name, String chapter1, String chapter2) {
        return new Gesture(tracker, name, chapter1, chapter2);
    }
}
