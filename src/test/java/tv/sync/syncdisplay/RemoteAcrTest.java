package tv.sync.syncdisplay;

import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubs.server.StandInServer;
import stubs.server.StandInServer.Request;

@RunWith(RobolectricTestRunner.class)
public class RemoteAcrTest {

    @Test
    public void theRemoteRecognitionOfTheProgrammeOnAirShowsItsCampaignWithItsChannelAndProgramme() throws Exception {
        Request print = OnAir.printOnAir("remote-acr");

        assertTrue(print.body, print.body.contains("\"cid\":\"101\"") && print.body.contains("\"tgr\":\"remoteacr\"")
                && print.body.contains("\"chid\":7") && print.body.contains("\"prid\":\"evening-news\""));
        assertTrue(StandInServer.received().stream().anyMatch(request -> request.host.equals("acr.sync.example")
                && request.body.contains("\"appid\":\"remote-acr\"") && request.body.contains("\"platform\":\"android\"")));
    }
}
