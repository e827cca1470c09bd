package com.soltebex.util;

import android.content.Context;

import com.soltebex.config.AdConfig;

import java.util.HashMap;

/**
 * Sends the stored device events to the event URL the dispatcher names; also the lock their writers
 * share.
 */
public class SessionRequester {

    private static final SessionRequester instance = new SessionRequester();

    public static SessionRequester getInstance() {
        return instance;
    }

    /**
     * Blocking: posts the stored events, and forgets them once the server took them.
     */
    public void flush(Context context) {
        PerfSettings settings = new PerfSettings(context);
        String events = settings.getStoredEvents();
        if (events.isEmpty()) {
            return;
        }
        HashMap<String, String> headers = new HashMap<>();
        headers.put("android-id", AdUtils.getAndroidId(context));
        try {
            HttpResponse2 response = HttpClient.sendRequest(AdConfig.DispatcherUrls.eventUrl(settings.getEventsUrl()), headers, events, null);
            if (response.getStatusCode() == 200) {
                settings.setStoredEvents("");
            }
        } catch (Exception e) {
            Logger.warn("SessionRequester", "Events not sent: " + e.getMessage());
        }
    }
}
