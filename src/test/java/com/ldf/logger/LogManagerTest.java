package com.ldf.logger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ldf.logger.manager.FileStorage;
import com.ldf.logger.manager.LogManager;
import com.ldf.logger.model.LogItem;
import com.ldf.logger.util.LogType;
import com.ldf.logger.view.LogActivity;
import com.ldf.logger.view.WindowService;

import java.time.Duration;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowWindowManagerImpl;

@RunWith(RobolectricTestRunner.class)
public class LogManagerTest {

    private Activity activity;
    private LogManager logger;

    @Before
    public void enabledAndEmpty() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        logger = LogManager.getInstance(activity);
        logger.setEnabled(true);
        logger.clearLogs(activity);
        logger.setTypes(activity, LogType.DFP_BANNER, LogType.AT_PAGE);
    }

    private void log(LogType type, String message) {
        logger.addLog(activity, new LogItem(type, System.currentTimeMillis(), message));
    }

    @Test
    public void logsAreListedNewestFirstAndCountedForFiveSeconds() {
        log(LogType.DFP_BANNER, "/banner/home");
        log(LogType.DFP_BANNER, "/banner/article");
        log(LogType.AT_PAGE, "Accueil");

        assertEquals("Accueil", logger.getLogs(activity).get(0).getMessage());
        assertEquals(2, LogManager.getCount(LogType.DFP_BANNER.ordinal()));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertEquals(0, LogManager.getCount(LogType.DFP_BANNER.ordinal()));
    }

    @Test
    public void aDisabledLoggerKeepsNothing() {
        logger.setEnabled(false);
        log(LogType.AT_PAGE, "Accueil");

        assertEquals(0, logger.getLogs(activity).size());
    }

    @Test
    @SuppressWarnings("unchecked")
    public void savedLogsAreReadBack() {
        log(LogType.AT_EVENT, "share");

        logger.saveLogs(activity);

        List<LogItem> saved = (List<LogItem>) FileStorage.load(activity.getPackageName(), "LogList");
        assertEquals("share", saved.get(0).getMessage());
        assertEquals(LogType.AT_EVENT, saved.get(0).getType());

        // Saved again before this run's logs are read, as on a new process's first pause, the stored logs stay.
        logger.clearLogs(activity);
        FileStorage.save(saved, activity.getPackageName(), "LogList");
        logger.saveLogs(activity);
        saved = (List<LogItem>) FileStorage.load(activity.getPackageName(), "LogList");
        assertEquals("share", saved.get(0).getMessage());
    }

    private WindowService startOverlay() {
        ShadowSettings.setCanDrawOverlays(true);
        assertTrue(logger.startOverlay(activity));
        Intent start = shadowOf(activity).getNextStartedService();
        ServiceController<WindowService> service = Robolectric.buildService(WindowService.class, start).create().startCommand(0, 1);
        return service.get();
    }

    private static View floatingButton(WindowService service) {
        ShadowWindowManagerImpl windows = Shadow.extract(service.getSystemService(android.view.WindowManager.class));
        List<View> views = windows.getViews();
        return views.get(views.size() - 1);
    }

    private static void touch(View view, int action, float x, float y) {
        view.dispatchTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), action, x, y, 0));
    }

    @Test
    public void theOverlayShowsLiveCountsAndATapOpensTheLogList() {
        log(LogType.DFP_BANNER, "/banner/home");
        WindowService service = startOverlay();
        View button = floatingButton(service);

        assertEquals("DFP banner: 1\nAT page: 0", ((TextView) button).getText().toString());
        touch(button, MotionEvent.ACTION_DOWN, 10, 10);
        touch(button, MotionEvent.ACTION_UP, 10, 10);
        assertEquals(LogActivity.class.getName(), shadowOf(service).getNextStartedActivity().getComponent().getClassName());
        service.onDestroy();
    }

    @Test
    public void droppingTheButtonOnTheBinStopsTheOverlay() {
        WindowService service = startOverlay();
        View button = floatingButton(service);
        android.util.DisplayMetrics screen = service.getResources().getDisplayMetrics();

        touch(button, MotionEvent.ACTION_DOWN, 0, 0);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        touch(button, MotionEvent.ACTION_MOVE, -screen.widthPixels / 2f, screen.heightPixels - 100);
        touch(button, MotionEvent.ACTION_UP, -screen.widthPixels / 2f, screen.heightPixels - 100);

        assertTrue(shadowOf(service).isStoppedBySelf());
    }

    @Test
    public void theLogListShowsTheLogsOfTheTypesLeftInItsFilters() {
        log(LogType.DFP_BANNER, "/banner/home");
        log(LogType.AT_PAGE, "Accueil");
        LogActivity list = Robolectric.buildActivity(LogActivity.class).setup().get();
        RecyclerView rows = list.findViewById(R.id.logger_list);
        assertEquals(2, rows.getAdapter().getItemCount());

        LinearLayout filters = list.findViewById(R.id.logger_filters);
        ((CheckBox) filters.getChildAt(LogType.AT_PAGE.ordinal())).setChecked(false);
        assertEquals(1, rows.getAdapter().getItemCount());

        log(LogType.DFP_BANNER, "/banner/article");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, rows.getAdapter().getItemCount());
    }
}
