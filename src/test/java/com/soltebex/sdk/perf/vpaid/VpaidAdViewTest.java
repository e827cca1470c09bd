package com.soltebex.sdk.perf.vpaid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.soltebex.SolteBexFactory;
import com.soltebex.listener.MNGClickListener;
import com.soltebex.listener.MNGInterstitialListener;
import com.tallelia.apublic.Screens;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import stubs.server.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class VpaidAdViewTest {

    private final List<String> events = new ArrayList<>();

    private void settle(int count) throws InterruptedException {
        for (int i = 0; i < 300 && events.size() < count; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /**
     * A VAST ad whose media file is a VPAID unit shows full screen in the player page, which the
     * web view loads and starts; what the page reports reaches the ad's host: its link opens, and
     * the ad closes when the user closes it.
     */
    @Test
    public void aVpaidAdRunsInItsPlayerPageAndClosesWhenTheUserDoes() throws Exception {
        StandInServer.start();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        SolteBexFactory.initialize(activity, "YOUR_MNG_PROD_APP_ID");
        SolteBexFactory factory = new SolteBexFactory(activity);
        factory.setPlacementId("YOUR_MNG_PROD_APP_ID/video-interstitial");
        factory.setClickListener(new MNGClickListener() {
            @Override
            public void onAdClicked() {
                events.add("clicked");
            }
        });
        factory.setInterstitialListener(new MNGInterstitialListener() {
            @Override
            public void interstitialDidLoad() {
                events.add("loaded");
            }

            @Override
            public void interstitialDidFail(Exception exception) {
                events.add(exception.getMessage());
            }

            @Override
            public void interstitialDisappear() {
                events.add("closed");
            }
        });
        factory.loadInterstitial(false);
        settle(1);
        assertEquals(List.of("loaded"), events);

        assertTrue(factory.displayInterstitial());
        Intent shown = shadowOf(activity).getNextStartedActivity();
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(
                Class.forName(shown.getComponent().getClassName()).asSubclass(Activity.class), shown).setup();
        Activity screen = controller.get();
        shadowOf(Looper.getMainLooper()).idle();
        // shown: the ad server counts it, and its VAST impression is sent
        assertNotNull(StandInServer.await("adserver.example", r -> r.path.equals("/imp") && "604".equals(r.param("ad"))));
        assertNotNull(StandInServer.await("adserver.example", r -> r.path.equals("/track") && "vpaidImpression".equals(r.param("e"))));
        WebView page = find(screen.getWindow().getDecorView());
        assertEquals("javascript:play()", shadowOf(page).getLastLoadedUrl());
        VpaidPlayerView.JavascriptBridge bridge = (VpaidPlayerView.JavascriptBridge) shadowOf(page).getJavascriptInterface("AndroidInterface");
        assertEquals("https://adserver.example/vast/vpaid.xml", bridge.getVastXML());

        bridge.onAdLoaded();
        bridge.onAdStarted();
        // the unit's video starts: the host's close button shows
        bridge.onAdVideoStart();
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(Screens.withText(screen.getWindow().getDecorView(), "Fermer"));
        assertTrue(shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "https://www.magazine.example/public-tv"));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("https://www.magazine.example/public-tv", shadowOf(screen).getNextStartedActivity().getDataString());

        bridge.onAdUserClose();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(screen.isFinishing());
        controller.pause().stop().destroy();
        settle(3);
        assertEquals(List.of("loaded", "clicked", "closed"), events);
    }

    private static WebView find(View view) {
        if (view instanceof WebView) {
            return (WebView) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            WebView found = find(((ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
