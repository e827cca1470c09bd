package tv.sync.syncdisplay;

import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubs.server.StandInServer;
import stubs.server.StandInServer.Request;

@RunWith(RobolectricTestRunner.class)
public class LocalAcrTest {

    @Test
    public void theLocalRecognitionOfAnAudioTrackOnAirShowsItsTargetedCampaign() throws Exception {
        Request print = OnAir.printOnAir("acr");

        assertTrue(print.body, print.body.contains("\"cid\":\"101\"") && print.body.contains("\"tgr\":\"acr\"")
                && print.body.contains("\"atid\":7"));
        assertTrue(StandInServer.received().stream().anyMatch(request -> request.path.equals("/targeting")
                && request.query.contains("appId=acr") && request.query.contains("campaignIds=101")));
    }
}
