/*
 * Merges a batch of analytics data into the persisted PerfSettings, then either starts
 * MNGAnalyticsService or syncs at once, depending on the stored sync interval. The whole of run
 * holds the monitor of the shared AnalyticsManager, so flush threads that share that manager never
 * read and rewrite the stored analytics at the same time.
 */
package com.soltebex.bootstrap;

import android.content.Context;
import android.content.Intent;

import com.soltebex.service.MNGAnalyticsService;
import com.soltebex.util.AdUtils;
import com.soltebex.util.PerfSettings;
import com.soltebex.util.analytics.AnalyticsData;
import com.soltebex.util.analytics.AnalyticsManager;
import com.soltebex.util.analytics.AnalyticsStore;

public final class AnalyticsFlushThread extends Thread {
    private final AnalyticsData store;
    private final Context context;
    private final AnalyticsManager lock;

    public AnalyticsFlushThread(AnalyticsManager lock, AnalyticsData store, Context context) {
        this.lock = lock;
        this.store = store;
        this.context = context;
    }

    @Override
    public void run() {
        super.run();
        synchronized (lock) {
            PerfSettings settings = new PerfSettings(context);
            long interval = settings.getSyncInterval();
            // With an interval of 0 nothing is stored and nothing is sent.
            if (interval != 0) {
                settings.setAnalyticsData(AnalyticsStore.updateAnalytics(settings.getAnalyticsData(), store));
                // With a positive interval but a blocked service, neither branch runs and the data
                // waits in settings for a later flush.
                if (!AdUtils.isServiceBlocked() && interval > 0) {
                    try {
                        Intent i = new Intent(context, MNGAnalyticsService.class);
                        context.startService(i);
                    } catch (IllegalStateException e) {
                        MNGAnalyticsService.resetState();
                    }
                } else if (interval == -1 && AdUtils.isOnline(context)) {
                    lock.syncWithServer(context);
                }
            }
        }
    }
}
