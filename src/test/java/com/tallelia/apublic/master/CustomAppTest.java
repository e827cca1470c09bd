package com.tallelia.apublic.master;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.tallelia.apublic.Screens;
import com.tallelia.apublic.config.AdConfig;
import com.tallelia.apublic.data.preferences.PreferencesManager;
import com.tallelia.apublic.util.TagHelper;
import com.ldf.logger.manager.LogManager;
import com.ldf.logger.util.LogType;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import stubs.server.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class CustomAppTest {

    @BeforeClass
    public static void server() throws Exception {
        StandInServer.start();
    }

    private static boolean logged(String tag, String text) {
        return ShadowLog.getLogsForTag(tag).stream().anyMatch(l -> l.msg.contains(text));
    }

    @Test
    public void theAppStartsItsPartsAndTheNextStartRestoresTheLoggerAndMovesSync2ad() {
        CustomApp app = CustomApp.getApp();
        PreferencesManager prefs = PreferencesManager.getInstance(app);
        assertEquals(0, prefs.getInt2("GLOBAL_NAMESPACE", "sync2ad", -1));
        assertTrue(logged("Batch", "YOUR_BATCH_API_KEY"));
        assertTrue(logged("Localytics", "integrated in com.tallelia.apublic"));
        assertNotNull(com.longtailvideo.jwplayer.cast.CastManager.getInstance());

        assertTrue(CustomApp.isInBackground());
        ActivityController<Activity> screen = Robolectric.buildActivity(Activity.class).setup();
        assertFalse(CustomApp.isInBackground());
        screen.pause().stop();
        assertTrue(CustomApp.isInBackground());

        prefs.putBoolean2("GLOBAL_NAMESPACE", "loggerEnabled", true);
        app.onCreate();
        assertEquals(1, prefs.getInt2("GLOBAL_NAMESPACE", "sync2ad", -1));
        assertTrue(LogManager.getInstance(app).isEnabled());
        assertEquals(List.of(LogType.DFP_BANNER, LogType.DFP_INTER, LogType.DFP_VIDEO, LogType.LOCALYTICS_EVENT, LogType.AT_PAGE),
                List.of(LogManager.getInstance(app).getTypes()));
    }

    @Test
    public void theAdvertisingIdLookupEndsWithTheStoreAppPresent() throws Exception {
        Screens.installStoreApp();
        // what the lookup's thread throws reaches the test
        ExecutorService lookup = Executors.newSingleThreadExecutor();
        List<Future<?>> runs = new ArrayList<>();
        ShadowPausedAsyncTask.overrideExecutor(task -> runs.add(lookup.submit(task)));

        CustomApp.getApp().onCreate();
        for (Future<?> run : runs) {
            run.get(10, TimeUnit.SECONDS);
        }
        assertEquals("", CustomApp.ADVERTISING_ID);
    }

    @Test
    public void theTagContainerSetsTheAdUnitsAndItsTagsReachTheTrackers() {
        TagHelper.pushProfileInfo();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("/public/mobile/home", AdConfig.adUnitIds.get("BAN_HOME"));
        assertEquals("https://cdn.media.example/templates/gallery.html", AdConfig.pubTemplateGallery);

        TagHelper.pushATPage("x1", null, null, null, null, null, null, "people", "home");
        assertTrue(logged("ATInternet", "p=people::home&s2=3&x1=x1"));
        assertTrue(CustomApp.AT_CALLED);

        TagHelper.pushTag("Contenu", "news", "Cannes", "", null, "1001", "diaporama", null, null, "https://www.magazine.example/news/cannes");
        assertTrue(logged("Localytics", "event Contenu"));
        assertTrue(logged("Localytics", "value 1000"));
        TagHelper.pushProfileInfo();
        assertTrue(logged("Localytics", "profile pushActu=true"));
    }
}
