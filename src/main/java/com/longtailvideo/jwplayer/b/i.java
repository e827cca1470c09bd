package com.longtailvideo.jwplayer.b;

import android.os.SystemClock;

import androidx.annotation.Nullable;

import java.util.HashMap;
import java.util.Map;

/**
 * Keeps running timers by name and the names that are blocked from sending.
 */
public final class i implements h {
    // running timers by name
    Map<String, e> b;
    // media id added to every event
    String c;
    g a;
    // events that must not be sent (again)
    private Map<String, Boolean> d;

    public i(g eventDispatcher) {
        a = eventDispatcher;
        d = new HashMap<>();
        b = new HashMap<>();
        // Every name in b_2.a starts blocked and is never sent through a(e).
        for (String name : b_2.a) {
            d.put(name, true);
        }
    }

    /**
     * Starting a timer replaces any running one of the same name.
     */
    public final void a(String name) {
        e timerEntry = new e(name);
        b.put(name, timerEntry);
    }

    public final void b(String name) {
        long now = SystemClock.elapsedRealtime();
        e timerEntry = b.get(name);
        // Stopping a name with no timer does nothing.
        if (timerEntry != null) {
            timerEntry.a(now);
            a(timerEntry);
        }
    }

    public final void a(e timerEntry) {
        String name = timerEntry.a();
        // Sent only when the name is not blocked. "se" is blocked after its first send, so it goes
        // out at most once.
        if (d.get(name) == null || !d.get(name).booleanValue()) {
            a((f) timerEntry);
            if (name.equals("se")) {
                d.put(name, true);
            }
        }
    }

    public final e c(String name) {
        return b.get(name);
    }

    final void a(String errorName, int errorCode, @Nullable String errorMessage) {
        f metricEvent = new f(errorName);
        if (errorMessage != null && errorMessage.length() > 0) {
            // Cuts the 22-character prefix, then caps the message at 64 characters. A null or
            // empty message adds no "sem" entry.
            if (errorMessage.startsWith("Error loading player: ")) {
                errorMessage = errorMessage.substring(22);
            }
            if (errorMessage.length() > 64) {
                errorMessage = errorMessage.substring(0, 64);
            }
            metricEvent.a("sem", errorMessage);
        }
        metricEvent.a("sec", errorCode);
        a(metricEvent);
    }

    @Override
    public final void a() {
        // "sc" is sent at most once per instance.
        if (d.get("sc") == null || !d.get("sc").booleanValue()) {
            f metricEvent = new f("sc");
            metricEvent.a("cd", "0");
            a(metricEvent);
            d.put("sc", true);
        }
    }

    private void a(f metricEvent) {
        // "id" is attached only when a non-empty media ID has been set.
        if (c != null && !c.isEmpty()) {
            metricEvent.a("id", c);
        }
        g eventDispatcher = this.a;
        // send now if a web view is set, otherwise queue the event
        synchronized (eventDispatcher) {
            if (eventDispatcher.a != null) {
                eventDispatcher.a(metricEvent);
            } else {
                eventDispatcher.b.add(metricEvent);
            }
        }
    }
}
