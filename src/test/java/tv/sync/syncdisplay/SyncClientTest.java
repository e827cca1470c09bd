package tv.sync.syncdisplay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.List;
import java.util.stream.Collectors;

import androidx.work.Configuration;
import androidx.work.WorkManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import stubs.server.StandInServer;
import tv.sync.syncdisplay.informations.SyncInformations;
import tv.sync.syncdisplay.update.worker.UpdateWorker;

@RunWith(RobolectricTestRunner.class)
public class SyncClientTest {

    private static List<String> logged(int count) throws InterruptedException {
        for (int i = 0; i < 100 && ShadowLog.getLogsForTag("SyncGeneral").size() < count; i++) {
            Thread.sleep(20);
        }
        return ShadowLog.getLogsForTag("SyncGeneral").stream().map(l -> l.msg.split("\n")[0]).collect(Collectors.toList());
    }

    @Test
    public void enablingLoadsTheModulesOnceAndDisablingUnloadsThemOnce() throws Exception {
        StandInServer.start();
        WorkManager.initialize(RuntimeEnvironment.getApplication(), new Configuration.Builder()
                .setDefaultProcessName(android.app.Application.getProcessName()).build());
        SyncClient client = new SyncClient(RuntimeEnvironment.getApplication(), "public", "https://api.sync.example/", null, null,
                new Options("38400000-8cf0-11bd-b23e-10b96e40000d", null, null));

        client.enable();
        client.enable();
        assertEquals(List.of("Sync modules loaded", "Sync modules already load"), logged(2));
        assertEquals("public", SyncInformations.INSTANCE.getInformation("appId"));
        assertTrue(SyncInformations.INSTANCE.getInformation("syncId").matches("[0-9a-f-]{36}"));
        for (int i = 0; i < 100 && SyncInformations.INSTANCE.getInformation("advertisingId") == null; i++) {
            Thread.sleep(20);
        }
        // The test device has no advertising id: the zero id is known.
        assertEquals("00000000-0000-0000-0000-000000000000", SyncInformations.INSTANCE.getInformation("advertisingId"));
        // The data update is scheduled.
        assertEquals(1, WorkManager.getInstance(RuntimeEnvironment.getApplication()).getWorkInfosByTag(UpdateWorker.class.getName()).get().size());

        client.disable();
        client.disable();
        assertEquals(List.of("Sync modules loaded", "Sync modules already load", "Sync modules unloaded", "Sync modules already unload"),
                logged(4));
    }
}
