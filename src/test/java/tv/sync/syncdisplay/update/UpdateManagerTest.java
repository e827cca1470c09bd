package tv.sync.syncdisplay.update;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;


import com.google.gson.Gson;

import java.io.File;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubs.server.StandInServer;
import tv.sync.syncdisplay.OnAir;
import tv.sync.syncdisplay.accessor.FileDataAccessor;
import tv.sync.syncdisplay.accessor.InMemoryDataAccessor;
import tv.sync.syncdisplay.service.sync.settings.Settings;

@RunWith(RobolectricTestRunner.class)
public class UpdateManagerTest {

    @Test
    public void anUpdateFetchesTheAppsDataIntoTheCacheAndResetsTheAccessors() throws Exception {
        StandInServer.start();
        Context context = OnAir.online();
        File cache = new File(context.getExternalFilesDir(null), ".sync");
        InMemoryDataAccessor accessor = new InMemoryDataAccessor();
        accessor.setNextAccessor(new FileDataAccessor("public", cache, new Gson()));
        // what the app held before: the update's end resets it
        Settings stale = new Settings();
        stale.setUServiceToken("stale-token");
        accessor.putSettings(stale);
        List<UpdateStatus> statuses = new CopyOnWriteArrayList<>();
        UpdateManager updates = new UpdateManager(context, "public", "https://api.sync.example/", false, accessor);
        updates.subscribe(statuses::add);

        updates.update(0L);
        for (int i = 0; i < 250 && !statuses.contains(UpdateStatus.SUCCESS); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(List.of(UpdateStatus.RUNNING, UpdateStatus.SUCCESS), statuses);
        assertEquals("public-app-token", accessor.getSettings().getUServiceToken());
        assertEquals("101", accessor.getCampaigns().getList().get(0).getId());
        assertNotNull(accessor.getDefinitions("101"));
        // its package, where the display reads it
        assertTrue(new File(cache, "campaigns/101/pkg/popup.html").isFile());
    }
}
