package com.soltebex.adapters;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.soltebex.AdapterBase;
import com.soltebex.MNGNativeObject;
import com.soltebex.listener.MAdvertiseRewardedVideoListener;
import com.soltebex.listener.MNGBannerListener;
import com.soltebex.listener.MNGInfeedListener;
import com.soltebex.listener.MNGInterstitialListener;
import com.soltebex.listener.MNGNativeListener;
import com.soltebex.models.MAdvertiseVideoReward;
import com.soltebex.util.AdType;
import com.soltebex.util.MAdvertiseInfeedFrame;
import com.soltebex.util.MNGFrame;
import com.soltebex.util.MNGPreference;
import com.soltebex.views.MAdvertiseNativeContainer;

import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import stubs.server.StandInServer;

/** Each network's formats, loaded and reported through AdapterBase's callbacks as the factory sets them up. */
@RunWith(RobolectricTestRunner.class)
public class MediationAdaptersTest {

    private final List<String> events = new ArrayList<>();
    private final List<Object> loaded = new ArrayList<>();
    private Activity activity;
    private Handler handler;

    @Before
    public void start() throws Exception {
        StandInServer.start();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        handler = new Handler(Looper.getMainLooper());
    }

    private static HashMap<String, String> params(String... keysAndValues) {
        HashMap<String, String> params = new HashMap<>();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            params.put(keysAndValues[i], keysAndValues[i + 1]);
        }
        return params;
    }

    private <T extends AdapterBase> T listen(T adapter, AdType type) {
        events.clear();
        loaded.clear();
        adapter.setAdType(type);
        adapter.setBannerListener(new MNGBannerListener() {
            @Override
            public void bannerDidLoad(View view, int height) {
                loaded.add(view);
                events.add("banner " + height);
            }

            @Override
            public void bannerDidFail(Exception e) {
                events.add("banner failed");
            }

            @Override
            public void bannerResize(MNGFrame frame) {
            }
        });
        adapter.setInfeedListener(new MNGInfeedListener() {
            @Override
            public void infeedDidLoad(View view, int height) {
                loaded.add(view);
                events.add("infeed " + height);
            }

            @Override
            public void infeedDidFail(Exception e) {
                events.add("infeed failed");
            }
        });
        adapter.setInterstitialListener(new MNGInterstitialListener() {
            @Override
            public void interstitialDidLoad() {
                events.add("interstitial");
            }

            @Override
            public void interstitialDidFail(Exception e) {
                events.add("interstitial failed");
            }

            @Override
            public void interstitialDisappear() {
                events.add("closed");
            }
        });
        adapter.setNativeListener(new MNGNativeListener() {
            @Override
            public void nativeObjectDidLoad(MNGNativeObject nativeObject) {
                loaded.add(nativeObject);
                events.add("native " + nativeObject.getTitle());
            }

            @Override
            public void nativeObjectDidFail(Exception e) {
                events.add("native failed");
            }
        });
        adapter.setRewardedVideoListener(new MAdvertiseRewardedVideoListener() {
            @Override
            public void onRewardedVideoLoaded() {
                events.add("video");
            }

            @Override
            public void onRewardedVideoAppeared() {
                events.add("shown");
            }

            @Override
            public void onRewardedVideoCompleted(MAdvertiseVideoReward reward) {
                events.add("reward " + (reward != null ? reward.getAmount() : null));
            }

            @Override
            public void onRewardedVideoError(Exception e) {
                events.add("video failed");
            }

            @Override
            public void onRewardedVideoClicked() {
                events.add("clicked");
            }

            @Override
            public void onRewardedVideoClosed() {
                events.add("closed");
            }
        });
        adapter.setClickListener(() -> events.add("clicked"));
        return adapter;
    }

    private void settle(String event) throws InterruptedException {
        for (int i = 0; i < 250 && !events.contains(event); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Taps the full-screen ad shown, then goes back from it. */
    private void tapAndClose() {
        Dialog screen = ShadowDialog.getLatestDialog();
        assertTrue(screen.isShowing());
        ((FrameLayout) screen.getWindow().getDecorView().findViewById(android.R.id.content)).getChildAt(0).performClick();
        screen.dismiss();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The native ad's views registered with its network: a tap on the clickable view is its click. */
    private void registerAndTap(MNGNativeObject ad) {
        View clickable = new View(activity);
        ad.registerViewForInteraction(new MAdvertiseNativeContainer(activity), new FrameLayout(activity), new ImageView(activity), clickable);
        clickable.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A 320x50 banner of the adapter: what it hands over. */
    private Object banner(AdapterBase adapter) throws InterruptedException {
        listen(adapter, AdType.SolteBexTypeBanner);
        assertTrue(adapter.createBanner(new MNGFrame(320, 50), new MNGPreference()));
        settle("banner 50");
        return loaded.get(0);
    }

    /** The adapter's native ad, its views registered and tapped. */
    private void nativeAd(AdapterBase adapter) throws InterruptedException {
        listen(adapter, AdType.SolteBexTypeNative);
        assertTrue(adapter.createNative(new MNGPreference(), false));
        settle("native Public, l'appli people");
        registerAndTap((MNGNativeObject) loaded.get(0));
        assertEquals(List.of("native Public, l'appli people", "clicked"), events);
    }

    /** The adapter's rewarded video, loaded, shown (show), tapped and closed: the events heard. */
    private List<String> video(AdapterBase adapter, java.util.function.BooleanSupplier show) throws InterruptedException {
        listen(adapter, AdType.SolteBexTypeVideo);
        assertTrue(adapter.createRewardedVideo(new MNGPreference()));
        settle("video");
        assertTrue(show.getAsBoolean());
        tapAndClose();
        return events;
    }

    private void interstitial(AdapterBase adapter) throws InterruptedException {
        listen(adapter, AdType.SolteBexTypeInterstitial);
        assertTrue(adapter.createInterstitial(new MNGPreference(), false));
        settle("interstitial");
        assertTrue(adapter.isInterstitialReady());
        assertTrue(adapter.displayInterstitial());
        tapAndClose();
        assertEquals(List.of("interstitial", "clicked", "closed"), events);
    }

    @Test
    public void googleBannerInterstitialNativeAndRewardedVideo() throws Exception {
        banner(new GoogleAdsAdapter(params("unitId", "gg-banner"), activity, handler, 5000));
        assertEquals(List.of("banner 50"), events);

        interstitial(new GoogleAdsAdapter(params("unitId", "gg-banner"), activity, handler, 5000));

        nativeAd(new GoogleAdsAdapter(params("unitId", "gg-native"), activity, handler, 5000));

        GoogleAdsAdapter video = listen(new GoogleAdsAdapter(params("unitId", "gg-video"), activity, handler, 5000), AdType.SolteBexTypeVideo);
        assertTrue(video.createRewardedVideo(new MNGPreference()));
        settle("video");
        assertTrue(video.showRewardedVideo());
        ShadowDialog.getLatestDialog().dismiss();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of("video", "shown", "reward 5.0", "closed"), events);

        GoogleAdsAdapter none = listen(new GoogleAdsAdapter(params("unitId", "gg-none"), activity, handler, 5000), AdType.SolteBexTypeBanner);
        none.createBanner(new MNGFrame(320, 50), new MNGPreference());
        settle("banner failed");
        assertEquals(List.of("banner failed"), events);
    }

    @Test
    public void facebookBannerInterstitialAndNative() throws Exception {
        assertTrue(banner(new FacebookAdapter(params("placementId", "fb-banner"), activity, handler, 5000)) instanceof com.facebook.ads.AdView);

        interstitial(new FacebookAdapter(params("placementId", "fb-banner"), activity, handler, 5000));

        nativeAd(new FacebookAdapter(params("placementId", "fb-native"), activity, handler, 5000));
    }

    @Test
    public void moPubBannerInterstitialNativeAndRewardedVideo() throws Exception {
        assertTrue(banner(new MoPubAdAdapter(params("id", "mp-banner"), activity, handler, 5000)) instanceof com.mopub.mobileads.MoPubView);

        interstitial(new MoPubAdAdapter(params("id", "mp-banner"), activity, handler, 5000));

        nativeAd(new MoPubAdAdapter(params("id", "mp-native"), activity, handler, 5000));

        MoPubAdAdapter video = new MoPubAdAdapter(params("id", "mp-banner"), activity, handler, 5000);
        assertTrue(events.toString(), video(video, video::showRewardedVideo).containsAll(List.of("video", "clicked", "closed")));
        assertTrue(events.toString(), events.stream().anyMatch(e -> e.startsWith("reward")));
    }

    @Test
    public void flurryBannerInterstitialNativeAndRewardedVideo() throws Exception {
        assertEquals(1, ((FrameLayout) banner(new FlurryAdapter(params("ADSPACEID", "fl-space"), activity, handler, 5000))).getChildCount());

        interstitial(new FlurryAdapter(params("ADSPACEID", "fl-space"), activity, handler, 5000));

        nativeAd(new FlurryAdapter(params("ADSPACEID", "fl-native"), activity, handler, 5000));

        FlurryAdapter video = new FlurryAdapter(params("ADSPACEID", "fl-space"), activity, handler, 5000);
        assertEquals(List.of("video", "shown", "clicked", "reward null", "closed"), video(video, video::showRewardedVideo));

        assertFalse(new FlurryAdapter(params(), activity, handler, 5000).createBanner(new MNGFrame(320, 50), new MNGPreference()));
    }

    @Test
    public void appLovinBannerHandsOverItsViewAndItsInterstitialAndVideoReportTheirOwnEvents() throws Exception {
        assertTrue(banner(new AppLovinAdapter(params("zoneId", "al-zone"), activity, handler, 5000)) instanceof com.applovin.adview.AppLovinAdView);

        interstitial(new AppLovinAdapter(params("zoneId", "al-zone"), activity, handler, 5000));

        AppLovinAdapter nativeAd = listen(new AppLovinAdapter(params("zoneId", "al-zone"), activity, handler, 5000), AdType.SolteBexTypeNative);
        assertTrue(nativeAd.createNative(new MNGPreference(), false));
        settle("native Public, l'appli people");

        AppLovinAdapter video = new AppLovinAdapter(params("zoneId", "al-zone"), activity, handler, 5000);
        assertEquals(List.of("video", "shown", "clicked", "reward 1.0", "closed"), video(video, video::showRewardedVideo));
    }

    @Test
    public void adColonyInterstitialClosesAndVideoRewardsThenCloses() throws Exception {
        interstitialWithoutClick(new AdColonyAdapter(params("APP_ID", "ac-app", "ZONE_ID", "ac-zone"), activity, handler, 5000));

        AdColonyAdapter video = listen(new AdColonyAdapter(params("APP_ID", "ac-app", "ZONE_ID", "ac-zone"), activity, handler, 5000), AdType.SolteBexTypeVideo);
        assertTrue(video.createRewardedVideo(new MNGPreference()));
        settle("video");
        assertTrue(video.showRewardedVideo());
        Dialog screen = ShadowDialog.getLatestDialog();
        screen.dismiss();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of("video", "shown", "reward 1.0", "closed"), events);

        AdColonyAdapter unknownZone = listen(new AdColonyAdapter(params("APP_ID", "ac-app", "ZONE_ID", "ac-none"), activity, handler, 5000), AdType.SolteBexTypeInterstitial);
        unknownZone.createInterstitial(new MNGPreference(), false);
        settle("interstitial failed");
        assertEquals(List.of("interstitial failed"), events);
    }

    private void interstitialWithoutClick(AdapterBase adapter) throws InterruptedException {
        listen(adapter, AdType.SolteBexTypeInterstitial);
        assertTrue(adapter.createInterstitial(new MNGPreference(), false));
        settle("interstitial");
        assertTrue(adapter.displayInterstitial());
        ShadowDialog.getLatestDialog().dismiss();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of("interstitial", "closed"), events);
    }

    @Test
    public void smartBannerInfeedInterstitialNativeAndRewardedVideo() throws Exception {
        HashMap<String, String> smart = params("siteId", "104808", "pageId", "663262", "formatId", "7001");
        banner(new SmartAdServerAdapter(smart, activity, handler, 5000));

        SmartAdServerAdapter infeed = listen(new SmartAdServerAdapter(smart, activity, handler, 5000), AdType.SolteBexTypeInfeed);
        assertTrue(infeed.createInfeed(new MAdvertiseInfeedFrame(320, 250), new MNGPreference()));
        settle("infeed 50");

        interstitial(new SmartAdServerAdapter(smart, activity, handler, 5000));

        HashMap<String, String> smartNative = params("siteId", "104808", "pageId", "663262", "formatId", "7002");
        nativeAd(new SmartAdServerAdapter(smartNative, activity, handler, 5000));
        assertEquals("https://adserver.example/click?ad=[ADID]", shadowOf(activity).getNextStartedActivity().getDataString());

        SmartAdServerAdapter video = new SmartAdServerAdapter(smart, activity, handler, 5000);
        assertEquals(List.of("video", "shown", "clicked", "reward 1.0", "closed"), video(video, video::showRewardedVideo));
    }

    @Test
    public void oguryBannerAndPresageInterstitialReportLoadAndFailure() throws Exception {
        HashMap<String, String> ogury = params("presage_key", "og-key", "adUnitId", "og-banner");
        ((ViewGroup) banner(new OguryPresageAdapter(ogury, activity, handler, 5000))).getChildAt(0).performClick();
        assertTrue(events.toString(), events.contains("clicked"));

        interstitialWithoutClick(new OguryPresageAdapter(ogury, activity, handler, 5000));

        OguryPresageAdapter none = listen(new OguryPresageAdapter(params("presage_key", "og-key", "adUnitId", "og-none"), activity, handler, 5000),
                AdType.SolteBexTypeBanner);
        none.createBanner(new MNGFrame(320, 50), new MNGPreference());
        settle("banner failed");
        assertEquals(List.of("banner failed"), events);
    }
}
