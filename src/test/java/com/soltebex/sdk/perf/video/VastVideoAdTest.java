package com.soltebex.sdk.perf.video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.FrameLayout;

import com.soltebex.SolteBexFactory;
import com.soltebex.listener.MNGBannerListener;
import com.soltebex.sdk.perf.vast.util.MNGTracker;
import com.soltebex.util.MNGFrame;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import stubs.server.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class VastVideoAdTest {

    private static final String VIDEO = "https://cdn.media.example/videos/interview.mp4";

    private final List<Object> events = new ArrayList<>();

    private static long hits(String event) {
        return StandInServer.received().stream()
                .filter(r -> r.path.equals("/track") && event.equals(r.param("e"))).count();
    }

    private static StandInServer.Request hit(String event) throws InterruptedException {
        return StandInServer.await("adserver.example", r -> r.path.equals("/track") && event.equals(r.param("e")));
    }

    private void load(Activity activity, String placement) throws InterruptedException {
        events.clear();
        SolteBexFactory factory = new SolteBexFactory(activity);
        factory.setPlacementId("YOUR_MNG_PROD_APP_ID/" + placement);
        factory.setBannerListener(new MNGBannerListener() {
            @Override
            public void bannerDidLoad(View view, int height) {
                events.add(view);
            }

            @Override
            public void bannerDidFail(Exception exception) {
                events.add(exception.getMessage());
            }

            @Override
            public void bannerResize(MNGFrame frame) {
            }
        });
        factory.loadBanner(new MNGFrame(300, 250));
        for (int i = 0; i < 300 && events.isEmpty(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** Plays on, a tenth of a second at a time, until the tracker has been hit. */
    private static void playUntil(String event) throws InterruptedException {
        for (int i = 0; i < 300 && hits(event) == 0; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
    }

    /**
     * One test, as the SDK's configuration is loaded once per process: a wrapped VAST ad plays its
     * best media file with the trackers of both levels, each once, shows its companion at the end
     * and opens its click-through; a wrapper around an empty VAST gives no ad and its error code.
     */
    @Test
    public void aWrappedVastAdPlaysTracksShowsItsCompanionAndAnEmptyOneFails() throws Exception {
        StandInServer.start();
        // the media the device can play: ten seconds of video
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(VIDEO), new ShadowMediaPlayer.MediaInfo(10000, 0));
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        SolteBexFactory.initialize(activity, "YOUR_MNG_PROD_APP_ID");

        load(activity, "video-banner");
        View ad = (View) events.get(0);
        FrameLayout screen = new FrameLayout(activity);
        screen.addView(ad, new ViewGroup.LayoutParams(900, 750));
        activity.setContentView(screen);

        playUntil("complete");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        for (String event : new String[] {"impression", "wrapperImpression", "start", "firstQuartile", "midpoint",
                "thirdQuartile", "complete", "wrapperComplete"}) {
            // the trackers are called from threads of their own: each is awaited
            hit(event);
            assertEquals(event, 1, hits(event));
        }
        String time = hit("impression").param("t");
        assertTrue(time, time.matches("\\d{4}-\\d\\d-\\d\\dT\\d\\d:\\d\\d:\\d\\d\\.\\d{3}[+-]\\d{4}"));
        assertTrue(hit("midpoint").param("at").startsWith("00:00:05"));

        WebView companion = find(ad, WebView.class);
        assertTrue(shadowOf(companion).getLastLoadDataWithBaseURL().data.contains("https://cdn.media.example/ads/cover.png"));
        assertNotNull(hit("companionView"));

        firstTappable(ad).performClick();
        assertNotNull(hit("click"));
        // the wrapper's click tracker too, once
        hit("wrapperClick");
        Thread.sleep(500);
        assertEquals(1, hits("wrapperClick"));
        assertEquals("https://www.magazine.example/public-tv", shadowOf(activity).getNextStartedActivity().getDataString());

        load(activity, "video-empty");
        assertTrue(events.get(0) instanceof String);
        assertEquals("303", hit("emptyError").param("code"));
    }

    /** A repeatable tracker (progress) has its macros filled afresh each time it is sent. */
    @Test
    public void aRepeatableTrackerCarriesThePlayheadOfEachSend() throws Exception {
        StandInServer.start();
        List<MNGTracker> progress = List.of(new MNGTracker("https://adserver.example/track?e=progress&at=[CONTENTPLAYHEAD]", true));
        VastTracking.getInstance().sendEvent(progress, null, 1000, null, null, null);
        hit("progress");
        VastTracking.getInstance().sendEvent(progress, null, 2000, null, null, null);
        assertNotNull(StandInServer.await("adserver.example", r -> "progress".equals(r.param("e")) && "00:00:02:000".equals(r.param("at"))));
    }

    private static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            T found = find(((ViewGroup) view).getChildAt(i), type);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** The first view that takes taps: over the video, the mask that opens the ad. */
    private static View firstTappable(View view) {
        if (view.hasOnClickListeners()) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = firstTappable(((ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
