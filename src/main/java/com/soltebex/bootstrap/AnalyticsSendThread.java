/*
 * Appends one event built by DeviceInfo to the JSON array of stored events in PerfSettings, then
 * either hands delivery to MNGAnalyticsService or flushes at once. run holds the
 * SessionRequester's monitor across the whole read, append and write, so sends sharing that
 * requester do not overwrite each other's events. Any exception, including malformed stored JSON,
 * silently drops the event.
 */
package com.soltebex.bootstrap;

import android.content.Context;
import android.content.Intent;

import com.soltebex.service.MNGAnalyticsService;
import com.soltebex.util.AdUtils;
import com.soltebex.util.DeviceInfo;
import com.soltebex.util.PerfSettings;
import com.soltebex.util.SessionRequester;

import org.json.JSONArray;
import org.json.JSONException;

public class AnalyticsSendThread extends Thread {
    private final DeviceInfo dataProvider;
    private final Context context;
    private final SessionRequester lock;

    public AnalyticsSendThread(SessionRequester lock, DeviceInfo dataProvider, Context context) {
        this.lock = lock;
        this.dataProvider = dataProvider;
        this.context = context;
    }

    /**
     * Replaces the stored value with a one-element array, so it is only called when nothing is
     * stored yet.
     */
    private void queueNewEvent(PerfSettings settings) throws JSONException {
        settings.setStoredEvents(new JSONArray().put(dataProvider.toJson(context)).toString());
    }

    private void appendToStored(String existing, PerfSettings settings) throws JSONException {
        JSONArray array = new JSONArray(existing);
        array.put(dataProvider.toJson(context));
        settings.setStoredEvents(array.toString());
    }

    @Override
    public void run() {
        super.run();
        synchronized (lock) {
            try {
                PerfSettings settings = new PerfSettings(context);
                long interval = settings.getEventsInterval();
                if (interval != 0) {
                    String analyticsString = settings.getStoredEvents();
                    // An empty stored string starts a new array; otherwise the stored array is
                    // parsed and extended, so [a] becomes [a, b].
                    if (!analyticsString.isEmpty()) {
                        appendToStored(analyticsString, settings);
                    } else {
                        queueNewEvent(settings);
                    }
                    // A positive interval starts the service unless it is blocked, and -1 flushes
                    // directly when online. Any other nonzero value only stores the event.
                    if (!AdUtils.isServiceBlocked() && interval > 0) {
                        try {
                            Intent i = new Intent(context, MNGAnalyticsService.class);
                            context.startService(i);
                        } catch (IllegalStateException e) {
                            MNGAnalyticsService.resetState();
                        }
                    } else if (interval == -1 && AdUtils.isOnline(context)) {
                        lock.flush(context);
                    }
                }
            } catch (Exception e) {
                // drop analytics if something goes wrong
            }
        }
    }
}
