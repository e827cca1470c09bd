package tv.sync.syncdisplay.display;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.FrameLayout;

import com.google.gson.Gson;

import java.io.File;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubs.server.StandInServer;
import tv.sync.syncdisplay.ServiceFactory;
import tv.sync.syncdisplay.accessor.FileDataAccessor;
import tv.sync.syncdisplay.capping.BaseCappingCache;
import tv.sync.syncdisplay.capping.CampaignCapping;
import tv.sync.syncdisplay.accessor.InMemoryDataAccessor;
import tv.sync.syncdisplay.service.sync.SyncService;
import tv.sync.syncdisplay.tracking.TrackData;
import tv.sync.syncdisplay.update.UpdateStatus;
import tv.sync.syncdisplay.update.updater.BaseUpdater;
import tv.sync.syncwebview.SyncJsInterface;

@RunWith(RobolectricTestRunner.class)
public class DisplayTest {

    private static void settle(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 250 && !done.getAsBoolean(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(done.getAsBoolean());
    }

    private Activity activity;
    private FrameLayout host;
    private InMemoryDataAccessor accessor;
    private final List<TrackData> prints = new CopyOnWriteArrayList<>();
    private final List<DisplayManager.DisplayState> states = new CopyOnWriteArrayList<>();

    /** The app's data as an update leaves it, and its campaign pushed: the page opened, not yet shown. */
    private void pushedCampaign() throws Exception {
        StandInServer.start();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        host = new FrameLayout(activity);
        activity.setContentView(host);
        File cache = new File(activity.getExternalFilesDir(null), ".sync");
        accessor = new InMemoryDataAccessor();
        accessor.setNextAccessor(new FileDataAccessor("public", cache, new Gson()));
        SyncService service = ServiceFactory.Companion.createSyncService("https://api.sync.example/");
        new BaseUpdater(activity, "public", service, accessor, null).update();

        Display display = new Display(activity, accessor, service, null, null);
        display.setView(host);
        display.subscribeTracking(prints::add);
        display.subscribe(status -> states.add(status.getState()));

        // The update leaves the campaign's package where the page is read: the first successful
        // update pushes the surfacable campaign, whose page opens.
        File page = new File(cache, "campaigns/101/pkg/popup.html");
        assertTrue(page.isFile());
        display.onUpdate(UpdateStatus.SUCCESS);
        settle(() -> host.getChildCount() == 1 && String.valueOf(shadowOf((WebView) host.getChildAt(0)).getLastLoadedUrl())
                .startsWith(page.toURI() + "?"));
        assertTrue(shadowOf((WebView) host.getChildAt(0)).getLastLoadedUrl().endsWith("&native=true"));
        assertEquals(List.of(DisplayManager.DisplayState.TO_BE_DISPLAY), states);
    }

    private boolean capped() {
        return new CampaignCapping(new BaseCappingCache(activity, accessor, Display.BASE_CAPPING), true)
                .isCapped(accessor.getCampaigns().getCampaign("101"));
    }

    @Test
    public void anUpdatesPushedCampaignOpensOverTheHostViewIsTrackedOnceAndThenCapped() throws Exception {
        pushedCampaign();

        // The page publishes its display: it is tracked as a push print, and capped from then on.
        WebView web = (WebView) host.getChildAt(0);
        ((SyncJsInterface) shadowOf(web).getJavascriptInterface("SyncCoreNativeCall"))
                .exec("{\"method\":\"publish\",\"args\":[\"display\"]}");
        settle(() -> prints.size() == 1);
        assertEquals("101", prints.get(0).getCampaignId());
        assertEquals("PUSH-push", prints.get(0).getTrigger());
        assertEquals(DisplayManager.DisplayState.OPENED, states.get(1));
        assertTrue(capped());
    }

    @Test
    public void aPageThatDoesNotPublishWithinTenSecondsIsClosedUntrackedAndUncapped() throws Exception {
        pushedCampaign();
        for (int i = 0; i < 150 && !states.contains(DisplayManager.DisplayState.CLOSED); i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(List.of(DisplayManager.DisplayState.TO_BE_DISPLAY, DisplayManager.DisplayState.CLOSED), states);
        assertEquals(0, host.getChildCount());
        assertTrue(prints.isEmpty());
        assertTrue(!capped());
    }
}
