package com.ldf.logger.view;

import android.app.Activity;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.os.IBinder;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.ldf.logger.R;
import com.ldf.logger.manager.LogManager;
import com.ldf.logger.util.LogType;

/**
 * Hosts the LiveTrack overlay: the floating button showing, per shown type, how many logs came in the
 * last seconds. The service stops when the button is dropped on the bin or the logger is disabled.
 */
public class WindowService extends Service {

    private static final String EXTRA_OFFSET_Y = "offsetY";

    private static WindowService instance;

    private LogFloatingButton floatingButton;
    private TextView countsView;

    private final BroadcastReceiver liveTrackReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            showCounts();
        }
    };

    /**
     * @return the running service, or null when the overlay is not shown
     */
    public static WindowService getInstance() {
        return instance;
    }

    /**
     * @param offsetY distance of the button from the top of the screen, in pixels
     * @return the intent that starts the overlay, or null without an activity
     */
    public static Intent createIntent(Activity activity, int offsetY) {
        if (activity == null) {
            return null;
        }
        return new Intent(activity, WindowService.class).putExtra(EXTRA_OFFSET_Y, offsetY);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        IntentFilter filter = new IntentFilter("NOTIF_LIVE_TRACK");
        filter.addAction("NOTIF_LIVE_TRACK_TYPE_CHANGED");
        LocalBroadcastManager.getInstance(this).registerReceiver(liveTrackReceiver, filter);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (floatingButton == null) {
            View button = LayoutInflater.from(this).inflate(R.layout.logger_layout_button, null);
            countsView = button.findViewById(R.id.logger_counts);
            int offsetY = intent != null ? intent.getIntExtra(EXTRA_OFFSET_Y, 0) : 0;
            floatingButton = new LogFloatingButton(this, button, offsetY);
            showCounts();
        }
        return START_NOT_STICKY;
    }

    private void showCounts() {
        if (countsView == null) {
            return;
        }
        StringBuilder text = new StringBuilder();
        for (LogType type : LogManager.getInstance(this).getTypes()) {
            if (text.length() > 0) {
                text.append('\n');
            }
            text.append(type.getLabel()).append(": ").append(LogManager.getCount(type.ordinal()));
        }
        countsView.setText(text);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (floatingButton != null) {
            floatingButton.onConfigurationChanged(newConfig);
        }
    }

    @Override
    public void onDestroy() {
        LocalBroadcastManager.getInstance(this).unregisterReceiver(liveTrackReceiver);
        if (floatingButton != null) {
            floatingButton.release();
            floatingButton = null;
        }
        LogManager.getInstance(this).saveLogs(this);
        instance = null;
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
