package com.lanrovo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.doubleclick.PublisherAdRequest;
import com.google.android.gms.ads.doubleclick.PublisherAdView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubs.server.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class MadvertiseCustomEventBannerTest {

    private Activity activity;
    private final List<String> events = new ArrayList<>();

    @Before
    public void started() throws Exception {
        StandInServer.start();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    private PublisherAdView banner(String adUnit) {
        PublisherAdView view = new PublisherAdView(activity);
        view.setAdUnitId(adUnit);
        view.setAdSizes(AdSize.BANNER);
        view.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                events.add("loaded");
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                events.add("failed " + errorCode);
            }
        });
        Bundle extras = new Bundle();
        extras.putString("consentFlag", "2");
        view.loadAd(new PublisherAdRequest.Builder().addCustomEventExtrasBundle(MadvertiseCustomEventBanner.class, extras).build());
        return view;
    }

    /** Runs the main looper until the ad has loaded or failed. */
    private void settle() throws InterruptedException {
        for (int i = 0; i < 200 && events.isEmpty(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    public static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * One test, as the SDK's configuration is loaded once per process: the home banner is served,
     * shown and counted once, its visible time (not its hidden time) reported when it goes; on the article placement the first network has no ad and hands over to
     * the next; when the last has none, the app hears "no fill".
     */
    @Test
    public void bannersLoadThroughMediationAlongTheirPlacementsNetworks() throws Exception {
        PublisherAdView view = banner("/public/mobile/home");
        ViewGroup holder = new android.widget.FrameLayout(activity);
        activity.setContentView(holder);
        settle();

        assertEquals(List.of("loaded"), events);
        assertTrue(shadowOf(find(view, WebView.class)).getLastLoadDataWithBaseURL().data.contains("Public : abonnez-vous"));
        holder.addView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 150));
        for (int i = 0; i < 100 && StandInServer.received().stream().noneMatch(r -> r.path.equals("/imp")); i++) {
            Thread.sleep(30);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            // Robolectric draws no frames: the renderer's "frame drawn" is given here.
            holder.getViewTreeObserver().dispatchOnDraw();
        }
        assertNotNull(StandInServer.await("adserver.example", r -> r.path.equals("/imp") && "501".equals(r.param("ad"))));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(1, StandInServer.received().stream().filter(r -> r.path.equals("/imp")).count());
        // hidden for a second before it goes: that second is not counted as visible
        view.setVisibility(View.INVISIBLE);
        holder.getViewTreeObserver().dispatchOnDraw();
        Thread.sleep(1000);
        view.destroy();
        StandInServer.Request viewed = StandInServer.await("adserver.example", r -> r.path.equals("/view"));
        assertTrue(viewed.query, Float.parseFloat(viewed.param("visible")) >= 1);
        assertTrue(viewed.query, Float.parseFloat(viewed.param("total")) - Float.parseFloat(viewed.param("visible")) >= 0.9);

        events.clear();
        PublisherAdView article = banner("/public/mobile/article");
        settle();
        assertEquals(List.of("loaded"), events);
        assertTrue(shadowOf(find(article, WebView.class)).getLastLoadDataWithBaseURL().data.contains("banner-320x50.png"));
        assertEquals(List.of("1001", "9999", "1002"), StandInServer.received().stream()
                .filter(r -> r.host.equals("adserver.example") && r.path.equals("/")).map(r -> r.param("s")).collect(Collectors.toList()));

        events.clear();
        banner("/public/mobile/section");
        settle();
        assertEquals(List.of("failed 3"), events);
        assertNotNull(StandInServer.await("adserver.example", r -> "9998".equals(r.param("s"))));
    }
}
