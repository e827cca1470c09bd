package com.soltebex.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.soltebex.util.SessionRequester;
import com.soltebex.util.analytics.AnalyticsManager;

/**
 * Sends what the SDK stored (device events, ad request analytics) off the main thread, then stops.
 */
public class MNGAnalyticsService extends Service {

    private static volatile boolean started;
    private static volatile boolean blocked;

    public static boolean isStarted() {
        return started;
    }

    public static boolean isBlocked() {
        return blocked;
    }

    /**
     * Called when the service could not be started: it is no longer counted as running, and the SDK
     * sends directly from then on.
     */
    public static void resetState() {
        started = false;
        blocked = true;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, final int startId) {
        started = true;
        new Thread(new Runnable() {
            @Override
            public void run() {
                SessionRequester events = SessionRequester.getInstance();
                synchronized (events) {
                    events.flush(MNGAnalyticsService.this);
                }
                AnalyticsManager analytics = AnalyticsManager.getInstance();
                synchronized (analytics) {
                    analytics.syncWithServer(MNGAnalyticsService.this);
                }
                stopSelf(startId);
            }
        }).start();
        return START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {
        started = false;
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
