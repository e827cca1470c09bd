package com.ldf.logger.manager;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.util.SparseIntArray;
import android.widget.Toast;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.ldf.logger.util.LogType;
import com.ldf.logger.model.LogItem;
import com.ldf.logger.view.WindowService;

import java.util.ArrayList;
import java.util.List;

/**
 * Process-wide singleton. It holds the in-memory log list (newest first), the enabled flag and the
 * live per-type counts.
 */
public class LogManager {

    private static LogManager instance;
    private LogType[] types;
    /**
     * Static so getCount works without an instance. Keys are LogType ordinals, and each value is
     * the number of logs of that type added in the last 5 seconds.
     */
    private static SparseIntArray counts;
    /**
     * Each message's what is a type ordinal. On delivery the handler undoes the +1 made 5 seconds
     * earlier and notifies LiveTrack listeners.
     */
    private static class TrackHandler extends Handler {

        private Context context;

        /**
         * The no-argument Handler constructor binds to the calling thread's looper. getInstance
         * must therefore first be called from a thread that has one, such as the main thread.
         */
        TrackHandler(Context context){
            this.context = context;
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            int index = msg.what;
            counts.put(index, counts.get(index, 0) - 1);
            if(this.context != null) {
                LocalBroadcastManager.getInstance(this.context)
                        .sendBroadcast(new Intent("NOTIF_LIVE_TRACK"));
            }
        }
    }

    private List<LogItem> logs;
    private TrackHandler handler;
    private boolean enabled = false;

    private LogManager(Context context){
        counts = new SparseIntArray();
        this.handler = new TrackHandler(context);
        // By default every type is shown on the LiveTrack.
        this.types = LogType.values();
    }

    /**
     * The context is used only by the first call, which creates the instance.
     */
    public static LogManager getInstance(Context context){
        if(instance == null){
            instance = new LogManager(context);
        }
        return instance;
    }

    /**
     * Enable the logger
     *
     * @param enabled True for enable, False for disable
     */
    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
        if (!enabled && WindowService.getInstance() != null) {
            WindowService.getInstance().stopSelf();
        }
    }

    /**
     * Manage the categories to filter on the LiveTrack
     */
    public void setTypes(Context context, LogType... types) {
        this.types = types;
        LocalBroadcastManager.getInstance(context)
                .sendBroadcast(new Intent("NOTIF_LIVE_TRACK_TYPE_CHANGED"));
    }

    /**
     * @return Categories to filter on the LiveTrack
     */
    public LogType[] getTypes() {
        return types;
    }

    /**
     * The state of the logger
     *
     * @return True if the logger is enabled
     */
    public boolean isEnabled() {
        return enabled;
    }

    /**
     * Add a new log to the list
     * @param context Context of the calling method
     * @param item LogItem to be tracked
     */
    public void addLog(Context context, LogItem item) {
        // While disabled, logs are dropped silently, and even null arguments do not throw.
        if (!enabled) {
            return;
        }

        if(context == null || item == null){
            throw new IllegalArgumentException("Context or LogItem can't be null");
        }

        // Only the in-memory list changes here. Nothing reaches disk until saveLogs.
        List<LogItem> logs = getLogs(context);
        // The oldest entry sits at the end. Removing it before inserting at 0 keeps a list built
        // here at no more than 500 entries.
        if(logs.size() == 500){
            logs.remove(499);
        }
        logs.add(0, item);

        LocalBroadcastManager.getInstance(context)
                .sendBroadcast(new Intent("NOTIF_LOG_ADDED"));

        recordCount(context, item);
    }

    /**
     * Record the number of each logType for LiveTrack
     *
     * @param context Context of the calling method
     * @param item Item to be recorded
     */
    private void recordCount(Context context, LogItem item) {
        int index = item.getType().ordinal();
        counts.put(index, counts.get(index, 0) + 1);
        // Each add schedules its own decrement 5000 ms later. For example, three errors within one
        // second show 3, then fall back to 0 about five seconds later.
        this.handler.sendEmptyMessageDelayed(index, 5000);
        LocalBroadcastManager.getInstance(context)
                .sendBroadcast(new Intent("NOTIF_LIVE_TRACK"));
    }

    /**
     * Return the current LiveTrack count of a log type
     * @return Count for the given type ordinal, 0 if none
     */
    public static int getCount(int ordinal) {
        if (counts != null) {
            return counts.get(ordinal, 0);
        }
        return 0;
    }

    /**
     * Return the list of List<LogItem> logs
     * Load logs from Storage if it's null
     *
     * @param context Context of the calling method
     * @return  ArrayList of logs
     */
    public List<LogItem> getLogs(Context context){
        // The file is loaded once, lazily. A missing or unreadable file yields an empty list.
        if(logs == null){
            logs = (List<LogItem>) FileStorage.load(context.getPackageName(), "LogList");
        }
        if(this.logs == null){
            this.logs = new ArrayList<>();
        }
        return logs;
    }

    /**
     * Save Log in file for persistent the saving of logs
     */
    public void saveLogs(Context context) {
        // While disabled, nothing is written, so logs added before disabling are not saved.
        if (!enabled || logs == null) {
            return;
        }
        persistLogs(context);
    }

    private void persistLogs(Context context){
        FileStorage.save(logs, context.getPackageName(), "LogList");
    }

    /**
     * Add the LiveTrack view inside the current WindowManager (require Activity Context)
     */
    public boolean startOverlay(Activity activity) {
        if (!enabled) {
            Toast.makeText(activity,"Le logger n'est pas activé.", Toast.LENGTH_SHORT).show();
            return false;
        }
        if (showWindow(activity, true)) {
            return true;
        }
        return false;
    }

    @SuppressWarnings("unused")
    private boolean showWindow(Activity activity, boolean ask) {
        if (checkOverlayPermission(activity, ask)) {
            // A service is started only when none is running. The method returns true once
            // permission is held, whether or not a start was needed.
            if (WindowService.getInstance() == null) {
                Intent startIntent = WindowService.createIntent(activity, 100);
                if (startIntent != null) {
                    activity.startService(startIntent);
                }
            }
            return true;
        }
        return false;
    }

    @SuppressWarnings("unused")
    private boolean checkOverlayPermission(Activity activity, boolean ask) {
        // Before API 23 the overlay permission is granted at install, so no check is needed.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
            if(!Settings.canDrawOverlays(activity)) {
                if(ask) {
                    Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                            Uri.parse("package:" + activity.getPackageName()));
                    // The permission screen answers later with request code 0x90. This call
                    // returns false now, and the caller must retry after the user grants it.
                    activity.startActivityForResult(intent, 0x90);
                }
                return false;
            }
            return true;
        }
        return true;
    }

    /**
     * For a use in Android 6, you need to check for "Draw over Apps" permission
     * @param activity Activity Context; can't be null
     */
    public void showLiveTrack(Activity activity) {
        if (!enabled) {
            Toast.makeText(activity,"Le logger n'est pas activé.", Toast.LENGTH_SHORT).show();
            return;
        }
        // Unlike startOverlay, this never opens the permission screen.
        if (!showWindow(activity, false)) {
            Toast.makeText(activity, "Impossible d'afficher la fenêtre LiveTrack.",
                    Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Clear all logs and the saved file
     */
    public void clearLogs(Context context) {
        if (!enabled) {
            return;
        }
        // A null list is persisted, which getLogs later reads back as an empty list.
        logs = null;
        persistLogs(context);

        // Pending decrements are removed for every type ordinal, so the fresh counts cannot go
        // negative when old messages arrive.
        counts = new SparseIntArray();
        int size = LogType.values().length;
        for (int i = 0; i < size; i++) {
            this.handler.removeMessages(i);
        }
        if(context != null) {
            LocalBroadcastManager.getInstance(context)
                    .sendBroadcast(new Intent("NOTIF_LIVE_TRACK"));
            LocalBroadcastManager.getInstance(context)
                    .sendBroadcast(new Intent("NOTIF_LOG_ADDED"));
        }
    }
}
