/*
 * Singleton that uploads stored ad-request analytics and holds one pending record until its ad
 * server's status is known. syncWithServer posts the data saved in PerfSettings, with the device's
 * Android ID as a header, to a URL built from the saved one. On a 200 response it clears the
 * stored data and saves the sync interval that the server sent in a header. When a repeat is
 * needed, it starts the analytics service and schedules the next background sync on the main
 * looper.
 */
package com.soltebex.util.analytics;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;

import com.soltebex.bootstrap.AnalyticsFlushThread;
import com.soltebex.config.AdConfig;
import com.soltebex.service.MNGAnalyticsService;
import com.soltebex.util.AdUtils;
import com.soltebex.util.HttpClient;
import com.soltebex.util.HttpResponse2;
import com.soltebex.util.PerfSettings;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;

public class AnalyticsManager {

    private static AnalyticsManager instance;
    private AnalyticsData pendingData;
    private final Object pendingLock = new Object();
    /**
     * Application context saved by syncWithServer; scheduleSync runs only after that assignment,
     * so the context is set there.
     */
    private Context context;

    private AnalyticsManager() {

    }

    public static AnalyticsManager getInstance() {
        if (instance == null){
            instance = new AnalyticsManager();
        }
        return instance;
    }

    private void clearPending() {
        synchronized (pendingLock) {
            pendingData = null;
        }
    }

    /**
     * Syncs again once the interval the server gave has passed.
     */
    private void scheduleSync() {
        // The interval is in seconds: a value of 60 delays the next sync by 60000 ms.
        long seconds = new PerfSettings(context).getSyncInterval();
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                syncInBackground(context);
            }
        }, seconds * 1000);
    }
    
    public void syncInBackground(final Context context) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Syncs started here and the two reads below share this monitor, so they run one
                // at a time.
                synchronized (instance) {
                    syncWithServer(context);
                }
            }
        }).start();
    }

    /**
     * Flushes only a pending record with the same placement, server name and priority: it gets the
     * given status, is handed to an AnalyticsFlushThread and is then cleared. A mismatch leaves it
     * pending.
     */
    public void flushPending(Context context, @NonNull String placement, @NonNull String serverName, int priority, int serverStatus) {
        synchronized (pendingLock) {
            if (pendingData != null){
                if (pendingData.getPlacement().equals(placement) && pendingData.getServerName().equals(serverName) && pendingData.getPriority() == priority) {
                    pendingData.setServerStatus(serverStatus);
                    AnalyticsFlushThread analyticsFlushThread = new AnalyticsFlushThread(instance, pendingData, context);
                    analyticsFlushThread.start();
                    pendingData = null;
                }
            }
        }
    }

    public void setPending(String placement, String serverName, int priority) {
        if (placement != null && serverName != null){
            // Replaces any earlier pending record; null arguments leave the current one unchanged.
            pendingData = new AnalyticsData(placement, serverName, priority);
        }
    }

    public void syncWithServer(Context context) {
        this.context = context.getApplicationContext();
        try {
            PerfSettings settings = new PerfSettings(context);
            String data = settings.getAnalyticsData();
            String url = settings.getAnalyticsUrl();
            // If nothing is stored or there is no URL, no request is sent and the pending record
            // is dropped.
            if (url == null || url.isEmpty() || data == null || data.isEmpty()) {
                clearPending();
                return;
            }
            HashMap<String, String> headers = new HashMap<>();
            String androidId = AdUtils.getAndroidId(context);
            headers.put("android-id", androidId);
            String requestUrl = AdConfig.DispatcherUrls.adRequestUrl(url);
            String rSyncIntervalHeader = "Adrequest-Rsync-Interval";
            HttpResponse2 response = HttpClient.sendRequest(requestUrl, headers, data, rSyncIntervalHeader);
            if (response.getStatusCode() == 200) {
                settings.setAnalyticsData("");
                // The header must hold a whole number; otherwise parsing throws and the outer
                // catch drops the pending record.
                final long nextUpdateTime = Long.parseLong(response.getHeaderValue());
                final long previousUpdateTime = settings.getSyncInterval();
                settings.setSyncInterval(nextUpdateTime);
                // No repeat is set up when the server's interval is zero or less, or when the
                // service already runs and the previous interval was not -1. A previous value of
                // -1 goes on to start the service even if it is running.
                if (nextUpdateTime <= 0 || (AdUtils.isServiceStarted() && previousUpdateTime != -1)) {
                    return;
                }
                try {
                    context.startService(new Intent(context, MNGAnalyticsService.class));
                    scheduleSync();
                    return;
                } catch (IllegalStateException e) {
                    // startService throws IllegalStateException when the app may not start a
                    // service, for example from the background; in that case the service state is
                    // reset.
                    MNGAnalyticsService.resetState();
                }
            }
            clearPending();
        } catch (Exception e) {
            clearPending();
        }
    }

    public long getLastSyncTime(Context context) {
        synchronized (instance) {
            PerfSettings settings = new PerfSettings(context);
            return settings.getSyncInterval();
        }
    }

    public int getStoredCount(Context context) {
        synchronized (instance) {
            PerfSettings settings = new PerfSettings(context);
            String adRequestsJson = settings.getAnalyticsData();
            // Counts the elements of the stored JSON array, one per placement; data that cannot be
            // parsed gives 0.
            if (adRequestsJson.isEmpty()) return 0;
            int count = 0;
            try {
                count = new JSONArray(adRequestsJson).length();
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return count;
        }
    }
}
