package tv.sync.syncdisplay.audiodetection.acr.checkdetection;

import static org.junit.Assert.assertEquals;

import com.google.gson.Gson;

import java.util.List;
import java.util.stream.Collectors;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import tv.sync.syncdisplay.accessor.InMemoryDataAccessor;
import tv.sync.syncdisplay.service.sync.audiotracks.Audiotrack;
import tv.sync.syncdisplay.service.sync.audiotracks.Audiotracks;
import tv.sync.syncdisplay.service.sync.campaigns.Campaigns;

@RunWith(RobolectricTestRunner.class)
public class AudiotracksForDetectionTest {

    private static List<String> ids(List<Audiotrack> audiotracks) {
        return audiotracks.stream().map(Audiotrack::getId).collect(Collectors.toList());
    }

    @Test
    public void onlyTracksOnAirAreListenedForAndForTheDisplayOnlyProfilingOnesOrThoseWithAShowableCampaign() {
        String onAir = "{\"start\":\"2026-01-01T00:00:00Z\",\"end\":\"2036-01-01T00:00:00Z\"}";
        InMemoryDataAccessor accessor = new InMemoryDataAccessor();
        accessor.putAudiotracks(new Gson().fromJson("{\"list\":["
                + "{\"id\":\"1\",\"timetables\":[{\"start\":\"2020-01-01T00:00:00Z\",\"end\":\"2021-01-01T00:00:00Z\"}," + onAir + "],"
                + "\"campaignIds\":[\"101\"]},"
                + "{\"id\":\"2\",\"timetables\":[{\"start\":\"2036-01-01T00:00:00Z\",\"end\":\"2037-01-01T00:00:00Z\"}],\"profiling\":true},"
                + "{\"id\":\"3\",\"timetables\":[" + onAir + "],\"profiling\":true}]}", Audiotracks.class));
        accessor.putCampaigns(new Gson().fromJson("{\"list\":[{\"i\":\"101\"}]}", Campaigns.class));

        // track 1 is on air in its second window, track 2 not yet
        assertEquals(List.of("1", "3"), ids(new BaseAudiotracksForDetection(accessor).getAudiotracks()));
        // campaign 101 has no definitions or package on the device: only the profiling track stays
        assertEquals(List.of("3"), ids(new CampaignAudiotracksForDetection(RuntimeEnvironment.getApplication(), accessor)
                .getAudiotracks()));
    }
}
