package com.soltebex.adapters;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.soltebex.SolteBexFactory;
import com.soltebex.listener.MNGBannerListener;
import com.soltebex.listener.MNGClickListener;
import com.soltebex.listener.MNGInterstitialListener;
import com.soltebex.sdk.appsfire.MNGSashimiAdDisplayable;
import com.soltebex.sdk.appsfire.SashimiAdView;
import com.soltebex.sdk.appsfire.banner.AdBannerView;
import com.soltebex.sdk.listener.MNGNativeAdListener;
import com.soltebex.sdk.nativead.MNGNativeAd;
import com.soltebex.util.MNGFrame;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import stubs.server.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class SashimiAdAdapterTest {

    private final List<Object> events = new ArrayList<>();
    private Activity activity;

    private final MNGBannerListener banners = new MNGBannerListener() {
        @Override
        public void bannerDidLoad(View view, int height) {
            events.add(view);
            events.add(height);
        }

        @Override
        public void bannerDidFail(Exception exception) {
            events.add(exception.getMessage());
        }

        @Override
        public void bannerResize(MNGFrame frame) {
        }
    };

    private void settle(int count) throws InterruptedException {
        for (int i = 0; i < 200 && events.size() < count; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private SolteBexFactory factory() {
        SolteBexFactory factory = new SolteBexFactory(activity);
        factory.setPlacementId("YOUR_MNG_PROD_APP_ID/sashimi");
        factory.setBannerListener(banners);
        return factory;
    }

    private static List<String> texts(View view, List<String> out) {
        if (view instanceof TextView) {
            out.add(((TextView) view).getText().toString());
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            texts(((ViewGroup) view).getChildAt(i), out);
        }
        return out;
    }

    private static long impressions() {
        return StandInServer.received().stream().filter(r -> r.path.equals("/imp") && "801".equals(r.param("ad"))).count();
    }

    /** Draws the window until the ad server has counted the ad's impression. */
    private static void seen(View window, long count) throws InterruptedException {
        for (int i = 0; i < 100 && impressions() < count; i++) {
            Thread.sleep(30);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            // Robolectric draws no frames: the renderer's "frame drawn" is given here.
            window.getViewTreeObserver().dispatchOnDraw();
        }
        assertEquals(count, impressions());
    }

    /** A tap on the ad's button opens its click URL once and is reported once. */
    private void tapOnce(View ad) {
        events.clear();
        find(ad, "Installer").performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("https://adserver.example/click?ad=801", shadowOf(activity).getNextStartedActivity().getDataString());
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertEquals(List.of("clicked"), events);
    }

    private SolteBexFactory clicks(SolteBexFactory factory) {
        factory.setClickListener(new MNGClickListener() {
            @Override
            public void onAdClicked() {
                events.add("clicked");
            }
        });
        return factory;
    }

    /** The ad's banner view shows the images that the ad gave, not the SDK's defaults. */
    private static void ownImages(View view, boolean withScreenshot) throws Exception {
        while (!(view instanceof AdBannerView)) {
            view = ((ViewGroup) view).getChildAt(0);
        }
        for (String flag : withScreenshot ? List.of("iconIsDefault", "screenshotIsDefault") : List.of("iconIsDefault")) {
            java.lang.reflect.Field field = AdBannerView.class.getDeclaredField(flag);
            field.setAccessible(true);
            assertFalse(flag, field.getBoolean(view));
        }
    }

    /** One test, as the SDK's configuration is loaded once per process. */
    @Test
    public void sashimiAdsShowAsBannerSquareAndFullScreenCountedAndOpenedOnATap() throws Exception {
        StandInServer.start();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        SolteBexFactory.initialize(activity, "YOUR_MNG_PROD_APP_ID");
        FrameLayout holder = new FrameLayout(activity);
        activity.setContentView(holder);

        // under 250 high: the Sashimi view, its ad shown once its images have come
        clicks(factory()).loadBanner(new MNGFrame(320, 50));
        settle(2);
        assertTrue(events.toString(), events.get(0) instanceof SashimiAdView);
        assertEquals(50, events.get(1));
        View banner = (View) events.get(0);
        assertTrue(texts(banner, new ArrayList<>()).contains("Public, l'appli people"));
        ownImages(banner, false);
        holder.addView(banner, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 150));
        seen(holder, 1);
        tapOnce(banner);

        // 250 high: the ad as a medium rectangle
        events.clear();
        clicks(factory()).loadBanner(new MNGFrame(300, 250));
        settle(2);
        assertTrue(events.toString(), events.get(0) instanceof AdBannerView);
        assertEquals(250, events.get(1));
        View square = (View) events.get(0);
        ownImages(square, true);
        holder.removeAllViews();
        holder.addView(square, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 750));
        seen(holder, 2);
        tapOnce(square);

        // full screen: shown over the app (not a click), counted, opened on a tap of its button
        events.clear();
        SolteBexFactory interstitial = clicks(new SolteBexFactory(activity));
        interstitial.setPlacementId("YOUR_MNG_PROD_APP_ID/sashimi");
        interstitial.setInterstitialListener(new MNGInterstitialListener() {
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
        interstitial.loadInterstitial(false);
        settle(1);
        assertEquals(List.of("loaded"), events);
        assertTrue(interstitial.displayInterstitial());
        Dialog screen = ShadowDialog.getLatestDialog();
        assertTrue(screen.isShowing());
        seen(screen.getWindow().getDecorView(), 3);
        assertEquals(List.of("loaded"), events);
        tapOnce(screen.getWindow().getDecorView());
    }

    private static long imageRequests() {
        return StandInServer.received().stream().filter(r -> r.host.equals("cdn.media.example") && r.path.startsWith("/ads/")).count();
    }

    private static byte[] bytes(String path) throws Exception {
        return Files.readAllBytes(new File(path).toPath());
    }

    /**
     * A Sashimi ad loaded again is loaded only once both its images of that load have come: an
     * image that came in an earlier, failed load doesn't count. Each image is kept under its name.
     */
    @Test
    public void aSashimiAdIsLoadedOnlyWithBothImagesOfTheLoad() throws Exception {
        StandInServer.start();
        Set<String> unreachable = ConcurrentHashMap.newKeySet();
        StandInServer.route("cdn.media.example", r -> unreachable.contains(r.path) ? StandInServer.Response.text(503, "down") : null);
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        MNGSashimiAdDisplayable ad = new MNGSashimiAdDisplayable(activity, "4001");
        ad.setNativeAdListener(new MNGNativeAdListener() {
            @Override
            public void onAdLoaded(MNGNativeAd nativeAd) {
                events.add("loaded");
            }

            @Override
            public void onError(MNGNativeAd nativeAd, Exception exception) {
                events.add("failed");
            }

            @Override
            public void onAdClicked(MNGNativeAd nativeAd) {
            }
        });
        try {
            // the screenshot can't be had, then the icon
            for (String missing : List.of("/ads/cover.png", "/ads/icon.png")) {
                unreachable.clear();
                unreachable.add(missing);
                events.clear();
                long requests = imageRequests();
                ad.loadAd();
                for (int i = 0; i < 200 && (events.isEmpty() || imageRequests() < requests + 2); i++) {
                    Thread.sleep(20);
                    shadowOf(Looper.getMainLooper()).idle();
                }
                Thread.sleep(300);
                shadowOf(Looper.getMainLooper()).idle();
                assertEquals(missing, List.of("failed"), events);
            }
            unreachable.clear();
            events.clear();
            ad.loadAd();
            settle(1);
            assertEquals(List.of("loaded"), events);
        } finally {
            unreachable.clear();
        }
        File ads = new File(StandInServer.DATA, "cdn.media.example/ads");
        assertArrayEquals(bytes(new File(ads, "icon.png").getPath()), bytes(ad.getIconUrl()));
        assertArrayEquals(bytes(new File(ads, "cover.png").getPath()), bytes(ad.getImageUrl()));
    }

    private static View find(View view, String text) {
        if (view instanceof TextView && ((TextView) view).getText().toString().equals(text)) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = find(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
