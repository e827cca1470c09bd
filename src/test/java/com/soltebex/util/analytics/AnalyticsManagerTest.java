package com.soltebex.util.analytics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.soltebex.service.MNGAnalyticsService;
import com.soltebex.util.PerfSettings;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubs.server.StandInServer;
import stubs.server.StandInServer.Request;

@RunWith(RobolectricTestRunner.class)
public class AnalyticsManagerTest {

    private Application app;
    private PerfSettings settings;

    @Before
    public void configured() throws Exception {
        StandInServer.start();
        app = RuntimeEnvironment.getApplication();
        settings = new PerfSettings(app);
        settings.setDispatcher("{\"settings\":{\"analyticsUrl\":\"analytics\",\"syncInterval\":-1},\"data\":[]}");
    }

    @Test
    public void aFlushedRequestIsCountedSentAndTheServerSetsTheNextSync() throws Exception {
        AnalyticsManager analytics = AnalyticsManager.getInstance();
        analytics.setPending("home-banner", "mng", 1);
        analytics.flushPending(app, "home-banner", "mng", 1, 2);

        Request sent = StandInServer.await("bidding.platform.example", r -> r.path.equals("/v3.2.0/adrequest-adn/analytics"));
        assertNotNull(sent);
        JSONObject placement = new JSONArray(sent.body).getJSONObject(0);
        assertEquals("home-banner", placement.getString("p"));
        assertEquals(1, placement.getInt("n"));
        assertEquals("{\"a\":\"mng\",\"p\":1,\"s\":2,\"n\":1}", placement.getJSONArray("e").getJSONObject(0).toString());
        Intent service = null;
        for (int i = 0; i < 200 && service == null; i++) {
            Thread.sleep(20);
            service = shadowOf(app).getNextStartedService();
        }
        assertEquals(MNGAnalyticsService.class.getName(), service.getComponent().getClassName());
        assertEquals(300, settings.getSyncInterval());
        assertEquals("", settings.getAnalyticsData());
    }

    @Test
    public void aFailedSyncDropsThePendingRequest() throws Exception {
        AnalyticsManager analytics = AnalyticsManager.getInstance();
        analytics.setPending("article-banner", "mng", 1);
        settings.setDispatcher("{\"settings\":{\"syncInterval\":-1},\"data\":[]}");

        analytics.syncWithServer(app);
        analytics.flushPending(app, "article-banner", "mng", 1, 2);
        Thread.sleep(500);

        assertNull(shadowOf(app).getNextStartedService());
        assertEquals(0, analytics.getStoredCount(app));
    }
}
