package com.soltebex.sdk.perf.mraid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;

import com.soltebex.SolteBexFactory;
import com.soltebex.listener.MNGInterstitialListener;
import com.tallelia.apublic.Screens;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubs.server.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class InlineAdPlayerTest {

    /**
     * A rich media interstitial: the host's close button shows as soon as the creative asks for it,
     * and hides while the creative draws its own.
     */
    @Test
    public void theHostsCloseButtonFollowsTheCreativesUseCustomClose() throws Exception {
        StandInServer.start();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        SolteBexFactory.initialize(activity, "YOUR_MNG_PROD_APP_ID");
        SolteBexFactory factory = new SolteBexFactory(activity);
        factory.setPlacementId("YOUR_MNG_PROD_APP_ID/rich-interstitial");
        List<String> events = new ArrayList<>();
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
            }
        });
        factory.loadInterstitial(false);
        Screens.settle(() -> !events.isEmpty());
        assertEquals(List.of("loaded"), events);
        factory.displayInterstitial();
        Intent shown = shadowOf(activity).getNextStartedActivity();
        Activity screen = Robolectric.buildActivity(Class.forName(shown.getComponent().getClassName()).asSubclass(Activity.class), shown)
                .setup().get();
        View window = screen.getWindow().getDecorView();
        InlineAdPlayer.Bridge bridge = (InlineAdPlayer.Bridge) shadowOf(Screens.all(window, WebView.class).get(0))
                .getJavascriptInterface(InlineAdPlayer.BRIDGE);

        // before the close button's delay is over
        bridge.useCustomClose(false);
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(Screens.withText(window, "Fermer"));
        bridge.useCustomClose(true);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(Screens.withText(window, "Fermer"));
    }
}
