package com.soltebex.adapters;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.smartadserver.android.library.ui.SASBannerView;
import com.soltebex.SolteBexFactory;
import com.soltebex.listener.MNGBannerListener;
import com.soltebex.listener.MNGInfeedListener;
import com.soltebex.util.AdType;
import com.soltebex.util.MAdvertiseInfeedFrame;
import com.soltebex.util.MNGFrame;
import com.soltebex.util.NetworkConfig;
import com.soltebex.util.PerfSettings;

import java.time.Duration;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubs.server.StandInServer;
import stubs.server.StandInServer.Request;

@RunWith(RobolectricTestRunner.class)
public class BluestackBiddingAdapterTest {

    /** One test, as the SDK's configuration is loaded once per process. */
    @Test
    public void theBiddersAnswersGoToTheAdServerWhoseWinnerIsLoaded() throws Exception {
        StandInServer.start();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        SolteBexFactory.initialize(activity, "YOUR_MNG_TEST_APP_ID");
        List<Object> loaded = new ArrayList<>();
        SolteBexFactory factory = new SolteBexFactory(activity);
        factory.setPlacementId("YOUR_MNG_TEST_APP_ID/bidding");
        factory.setBannerListener(new MNGBannerListener() {
            @Override
            public void bannerDidLoad(View view, int height) {
                loaded.add(view);
            }

            @Override
            public void bannerDidFail(Exception exception) {
                loaded.add(exception.getMessage());
            }

            @Override
            public void bannerResize(MNGFrame frame) {
            }
        });

        factory.loadBanner(new MNGFrame(320, 50));
        for (int i = 0; i < 250 && loaded.isEmpty(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }

        // Amazon, Criteo (its bid cached, then taken on a retry) and Smart have bid; the fallback
        // request carries their bids, and Smart's, the highest, is loaded.
        Request request = StandInServer.received().stream()
                .filter(r -> r.host.equals("adserver.example") && r.path.equals("/") && r.param("tgt") != null)
                .findFirst().get();
        String target = request.param("tgt");
        assertTrue(target, target.contains("amznslots=320x50p1.2"));
        assertTrue(target, target.contains("hb_smart_cpm=2.5;hb_smart_cur=EUR"));
        assertTrue(target, target.contains("hb_criteo_cpm=1.8"));
        assertTrue(target, target.contains("hb_rid="));
        assertTrue(loaded.toString(), loaded.get(0) instanceof SASBannerView);

        // The trackers: each bidder answered, and the fallback request too.
        JSONArray log = BluestackBiddingAdapter.perfLog;
        Set<String> answered = new HashSet<>();
        for (int i = 0; i < log.length(); i++) {
            assertEquals(log.toString(), "1", log.getJSONObject(i).getString("status"));
            answered.add(log.getJSONObject(i).getString("network"));
        }
        assertEquals(Set.of("AmazonAPS", "criteo", "smartAdserverRtbHBinApp", "mngperf"), answered);

        // An infeed asks no Amazon bid: the round ends without it and Smart's infeed is loaded.
        JSONObject config = new JSONObject(new PerfSettings(activity).getDispatcher()).getJSONObject("placements")
                .getJSONArray("YOUR_MNG_TEST_APP_ID/bidding").getJSONObject(0);
        config.getJSONObject("params").put("s", "3001");
        BluestackBiddingAdapter infeed = new BluestackBiddingAdapter(new NetworkConfig(config), activity,
                new Handler(Looper.getMainLooper()), 5000);
        infeed.setAdType(AdType.SolteBexTypeInfeed);
        infeed.setInfeedListener(new MNGInfeedListener() {
            @Override
            public void infeedDidLoad(View view, int height) {
                loaded.add(view);
            }

            @Override
            public void infeedDidFail(Exception exception) {
                loaded.add(exception.getMessage());
            }
        });
        loaded.clear();
        infeed.createInfeed(new MAdvertiseInfeedFrame(320, 250), null);
        for (int i = 0; i < 250 && loaded.isEmpty(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
        assertTrue(loaded.toString(), loaded.get(0) instanceof SASBannerView);
    }
}
