package com.lanrovo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.doubleclick.PublisherAdRequest;
import com.google.android.gms.ads.doubleclick.PublisherInterstitialAd;
import com.soltebex.sdk.perf.interstitial.MNGInterstitialAdActivity;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import stubs.server.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class MadvertiseCustomEventInterstitialTest {

    private final List<String> events = new ArrayList<>();

    private void settle(int count) throws InterruptedException {
        for (int i = 0; i < 200 && events.size() < count; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void theInterstitialLoadsShowsFullScreenAndClosesOnlyOnceItsButtonShows() throws Exception {
        StandInServer.start();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        PublisherInterstitialAd ad = new PublisherInterstitialAd(activity);
        ad.setAdUnitId("/public/mobile/interstitial");
        ad.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                events.add("loaded");
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                events.add("failed " + errorCode);
            }

            @Override
            public void onAdOpened() {
                events.add("opened");
            }

            @Override
            public void onAdClosed() {
                events.add("closed");
            }
        });
        ad.loadAd(new PublisherAdRequest.Builder().build());
        settle(1);
        assertEquals(List.of("loaded"), events);
        assertEquals("2001", StandInServer.await("adserver.example", r -> r.path.equals("/")).param("s"));

        ad.show();
        Intent shown = shadowOf(activity).getNextStartedActivity();
        assertEquals(MNGInterstitialAdActivity.class.getName(), shown.getComponent().getClassName());
        ActivityController<MNGInterstitialAdActivity> screen = Robolectric.buildActivity(MNGInterstitialAdActivity.class, shown).setup();
        View close = MadvertiseCustomEventBannerTest.find(screen.get().getWindow().getDecorView(), TextView.class);
        assertEquals(View.GONE, close.getVisibility());
        // shown: its impression is counted
        assertNotNull(StandInServer.await("adserver.example", r -> r.path.equals("/imp") && "601".equals(r.param("ad"))));
        screen.get().onBackPressed();
        assertFalse(screen.get().isFinishing());

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(View.VISIBLE, close.getVisibility());
        // where the ad puts it: top left
        assertEquals(0, close.getLeft());
        assertEquals(0, close.getTop());
        assertTrue(close.getRight() < ((View) close.getParent()).getWidth() / 2);
        close.performClick();
        assertTrue(screen.get().isFinishing());
        screen.pause().stop().destroy();
        settle(3);
        assertEquals(List.of("loaded", "opened", "closed"), events);
        assertFalse(ad.isLoaded());
    }
}
