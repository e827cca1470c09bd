package tv.sync.remoteacr;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubs.server.StandInServer;
import tv.sync.remoteacr.asign.AcrData;

@RunWith(RobolectricTestRunner.class)
public class RemoteAcrImplTest {

    @Test
    public void audioThatNoProgrammeMatchesReachesNoObserver() throws Exception {
        StandInServer.start();
        RemoteAcrImpl acr = new RemoteAcrImpl(8000, 1, "https://acr.sync.example/");
        List<AcrData> found = new CopyOnWriteArrayList<>();
        acr.subscribe(found::add);

        // a second of silence: the server answers 404
        acr.processAcr(new byte[16000]);
        assertNotNull(StandInServer.await("acr.sync.example", request -> request.body.contains("\"hash\":[0,0,0,0]")));
        Thread.sleep(200);
        assertTrue(found.isEmpty());
    }
}
