package com.soltebex.adapters;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;

import com.lanrovo.MadvertiseCustomEventBannerTest;
import com.soltebex.listener.MNGInfeedListener;
import com.soltebex.sdk.perf.vpaid.ExtendedAdView;
import com.soltebex.util.AdType;
import com.soltebex.util.MAdvertiseInfeedFrame;
import com.soltebex.util.MNGPreference;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubs.server.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class MngAdapterTest {

    private static List<Object> infeed(String slot) throws Exception {
        StandInServer.start();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        HashMap<String, String> params = new HashMap<>();
        params.put("s", slot);
        MngAdapter adapter = new MngAdapter(params, activity, new Handler(Looper.getMainLooper()), 10000);
        final List<Object> loaded = new ArrayList<>();
        adapter.setAdType(AdType.SolteBexTypeInfeed);
        adapter.setInfeedListener(new MNGInfeedListener() {
            @Override
            public void infeedDidLoad(View view, int height) {
                loaded.add(view);
                loaded.add(height);
            }

            @Override
            public void infeedDidFail(Exception exception) {
                loaded.add(exception);
            }
        });

        assertTrue(adapter.createInfeed(new MAdvertiseInfeedFrame(300, 250), new MNGPreference()));
        for (int i = 0; i < 200 && loaded.isEmpty(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return loaded;
    }

    @Test
    public void anInfeedAdLoadsItsPageAndReportsTheFrameHeight() throws Exception {
        List<Object> loaded = infeed("3001");
        assertEquals(250, loaded.get(1));
        WebView page = MadvertiseCustomEventBannerTest.find((View) loaded.get(0), WebView.class);
        assertTrue(shadowOf(page).getLastLoadDataWithBaseURL().data.contains("Public sur votre tablette"));
        assertEquals("1", StandInServer.await("adserver.example", r -> r.path.equals("/")).param("c_infeed"));
    }

    @Test
    public void aParallaxInfeedRunsItsVpaidAdBehindTheList() throws Exception {
        List<Object> loaded = infeed("3002");
        WebView page = MadvertiseCustomEventBannerTest.find((View) loaded.get(0), WebView.class);
        assertEquals("javascript:play()", shadowOf(page).getLastLoadedUrl());
        assertNotNull(MadvertiseCustomEventBannerTest.find((View) loaded.get(0), ExtendedAdView.class));
    }
}
