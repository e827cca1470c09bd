package com.soltebex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;

import com.applovin.adview.AppLovinAdView;
import com.mopub.mobileads.MoPubView;
import com.soltebex.listener.MNGBannerListener;
import com.soltebex.util.MNGFrame;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubs.server.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class MediationWaterfallTest {

    private final List<Object> loaded = new ArrayList<>();

    private SolteBexFactory factory(Activity activity, String placement) {
        SolteBexFactory factory = new SolteBexFactory(activity);
        factory.setPlacementId(placement);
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
        return factory;
    }

    private void settle() throws InterruptedException {
        for (int i = 0; i < 250 && loaded.isEmpty(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
    }

    /** One test, as the SDK's configuration is loaded once per process. */
    @Test
    public void aPlacementsNetworksAreTriedInTurnUntilOneFills() throws Exception {
        StandInServer.start();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        SolteBexFactory.initialize(activity, "YOUR_MNG_TEST_APP_ID");

        // Ogury without its key throws, Google has no fill, Flurry without its ad space refuses:
        // MoPub fills, with the preference the factory gives for none.
        factory(activity, "YOUR_MNG_TEST_APP_ID/mediation").loadBanner(new MNGFrame(320, 50));
        settle();
        assertTrue(loaded.toString(), loaded.get(0) instanceof MoPubView);
        List<String> asked = StandInServer.received().stream().filter(r -> r.path.equals("/network"))
                .map(r -> r.param("n") + "." + r.param("u")).collect(Collectors.toList());
        assertEquals(List.of("google.gg-none", "mopub.mp-banner"), asked);

        // Facebook's answer comes after the time a network has: AppLovin's banner is shown.
        loaded.clear();
        factory(activity, "YOUR_MNG_TEST_APP_ID/mediation-timeout").loadBanner(new MNGFrame(320, 50));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        settle();
        assertTrue(loaded.toString(), loaded.get(0) instanceof AppLovinAdView);
    }
}
