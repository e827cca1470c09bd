package com.ldf.lamosel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.os.Looper;

import com.ldf.lamosel.update.UpdateChecker;
import com.ldf.lamosel.update.UpdateDialogActivity;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubs.server.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class UpdateCheckerTest {

    private static final String URL = "http://mobiles.publisher.example/dms/version/infos/175/(bundle)/com.example.app";

    private Activity activity;
    private final List<String> broadcasts = new ArrayList<>();

    @BeforeClass
    public static void server() throws Exception {
        StandInServer.start();
    }

    @Before
    public void withTheStore() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        PackageInfo store = new PackageInfo();
        store.packageName = "com.android.vending";
        store.applicationInfo = new android.content.pm.ApplicationInfo();
        store.applicationInfo.packageName = store.packageName;
        shadowOf(activity.getPackageManager()).installPackage(store);
        IntentFilter filter = new IntentFilter(activity.getPackageName() + "version_update_available");
        filter.addAction(activity.getPackageName() + "app_voting");
        activity.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                broadcasts.add(intent.getAction().substring(activity.getPackageName().length()));
            }
        }, filter);
    }

    /** Lets the check's thread run, moving the main looper's clock on by ten seconds at a time. */
    private void runCheck() throws InterruptedException {
        for (int i = 0; i < 100 && broadcasts.isEmpty() && shadowOf(activity).peekNextStartedActivity() == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        }
    }

    @Test
    public void anOlderAppShowsTheUpdateDialogTenSecondsAfterTheCheck() throws Exception {
        UpdateChecker.getInstance().checkWithUrl(activity, activity, URL, false);
        runCheck();

        Intent dialog = shadowOf(activity).getNextStartedActivity();
        assertNotNull(dialog);
        assertEquals(UpdateDialogActivity.class.getName(), dialog.getComponent().getClassName());
        assertEquals("market://details?id=com.tallelia.apublic", UpdateChecker.getInstance().getMarketLink());
    }

    @Test
    public void anUpToDateAppAsksForAVoteOnceTheUseThresholdsAreMet() throws Exception {
        shadowOf(activity.getPackageManager()).getInternalMutablePackageInfo(activity.getPackageName()).versionCode = 2;
        SharedPreferences version = activity.getSharedPreferences("version", 0);
        version.edit().putInt("version1", 2).putString("date", new SimpleDateFormat("dd/MM/yyyy")
                        .format(new Date(System.currentTimeMillis() - 8 * 24 * 3600 * 1000L)))
                .putInt("nombre", 3).putLong("time", 60000).commit();

        UpdateChecker.getInstance().checkWithUrl(activity, activity, URL, true);
        runCheck();

        assertEquals(List.of("app_voting"), broadcasts);
    }
}
