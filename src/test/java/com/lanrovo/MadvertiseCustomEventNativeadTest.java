package com.lanrovo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.location.Location;
import android.os.Bundle;
import android.os.Looper;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.ads.mediation.NativeMediationAdRequest;
import com.google.android.gms.ads.mediation.UnifiedNativeAdMapper;
import com.google.android.gms.ads.mediation.customevent.CustomEventNativeListener;
import com.soltebex.views.MAdvertiseNativeContainer;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import stubs.server.StandInServer;

@RunWith(RobolectricTestRunner.class)
// real drawing, as the start's: the ad's images are decoded from their files
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MadvertiseCustomEventNativeadTest {

    private final List<Object> events = new ArrayList<>();

    /** What the Google ads SDK hands a native custom event: the request and the listener it hears. */
    private final NativeMediationAdRequest request = new NativeMediationAdRequest() {
        @Override
        public boolean isUnifiedNativeAdRequested() {
            return true;
        }

        @Override
        public Location getLocation() {
            return null;
        }

        @Override
        public Set<String> getKeywords() {
            return Collections.emptySet();
        }
    };

    private final CustomEventNativeListener listener = new CustomEventNativeListener() {
        @Override
        public void onAdLoaded(UnifiedNativeAdMapper mapper) {
            events.add(mapper);
        }

        @Override
        public void onAdFailedToLoad(int errorCode) {
            events.add("failed " + errorCode);
        }

        @Override
        public void onAdOpened() {
        }

        @Override
        public void onAdClicked() {
        }

        @Override
        public void onAdClosed() {
        }

        @Override
        public void onAdLeftApplication() {
        }
    };

    @Test
    public void aNativeAdLoadsMapsItsAssetsAndOpensItsLinkOnAClick() throws Exception {
        StandInServer.start();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        Bundle extras = new Bundle();
        extras.putString("consentFlag", "2");
        new MadvertiseCustomEventNativead().requestNativeAd(activity, listener, "YOUR_MNG_PROD_APP_ID/native", request, extras);
        for (int i = 0; i < 200 && events.isEmpty(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }

        UnifiedNativeAdMapper ad = (UnifiedNativeAdMapper) events.get(0);
        assertEquals("Public, l'appli people", ad.getHeadline());
        assertEquals("Toute l'actu des stars, en direct.", ad.getBody());
        assertEquals("Installer", ad.getCallToAction());
        assertEquals(4.5, ad.getStarRating(), 0);
        assertNotNull(ad.getExtras().getParcelable("AD_CHOICES_VIEW"));

        MAdvertiseNativeContainer container = new MAdvertiseNativeContainer(activity);
        FrameLayout cover = new FrameLayout(activity);
        ImageView icon = new ImageView(activity);
        TextView text = new TextView(activity);
        container.addView(cover);
        container.addView(icon);
        container.addView(text);
        activity.setContentView(container);
        Map<String, android.view.View> views = new HashMap<>();
        views.put("3006", container);
        views.put("3008", cover);
        views.put("3003", icon);
        views.put("3002", text);
        ad.trackViews(container, views, new HashMap<>());
        assertEquals(1, cover.getChildCount());

        text.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals("https://adserver.example/click?ad=801", opened.getDataString());
    }
}
