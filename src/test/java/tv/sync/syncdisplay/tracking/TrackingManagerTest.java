package tv.sync.syncdisplay.tracking;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubs.server.StandInServer;
import stubs.server.StandInServer.Request;
import tv.sync.syncdisplay.informations.SyncInformations;

@RunWith(RobolectricTestRunner.class)
public class TrackingManagerTest {

    private static long posts(String token) {
        return StandInServer.received().stream()
                .filter(r -> r.path.startsWith("/tracking") && token.equals(r.header("token"))).count();
    }

    @Test
    public void aPrintIsPostedWithItsTokenAndARefusedOneIsTriedThreeTimes() throws Exception {
        StandInServer.start();
        SyncInformations.INSTANCE.updateInformation("appId", "public");
        SyncInformations.INSTANCE.updateInformation("deviceType", 1);
        TrackData print = new TrackData(TrackEvent.PRINT);
        print.setCampaignId("c-101");
        print.setTrigger("PUSH");

        new TrackingManager(new Kinesis("https://api.sync.example/tracking/", "public-app-token")).post(print);
        Request posted = StandInServer.await("api.sync.example", r -> r.path.startsWith("/tracking"));
        assertEquals("public-app-token", posted.header("token"));
        assertTrue(posted.body, posted.body.contains("\"cid\":\"c-101\"") && posted.body.contains("\"t\":\"print\"")
                && posted.body.contains("\"aid\":\"public\"") && posted.body.contains("\"dt\":1"));

        // A token the API refuses: the post is tried three times, a second apart, then given up.
        new TrackingManager(new Kinesis("https://api.sync.example/tracking/", "revoked-token")).post(print);
        for (int i = 0; i < 100 && posts("revoked-token") < 3; i++) {
            Thread.sleep(50);
        }
        Thread.sleep(1500);
        assertEquals(3, posts("revoked-token"));
        assertEquals(1, posts("public-app-token"));
    }
}
