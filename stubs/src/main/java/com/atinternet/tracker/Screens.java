/*
 * Stand-in for the AT Internet tracker's screens (not served).
 */
package com.atinternet.tracker;

public class Screens {
    private final Tracker tracker;

    Screens(Tracker tracker) {
        this.tracker = tracker;
    }

    public Screen add(String name, String chapter1) {
        return new Screen(tracker, name, chapter1);
    }
}
