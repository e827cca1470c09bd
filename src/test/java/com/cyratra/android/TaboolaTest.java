package com.cyratra.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.cyratra.android.global_components.GlobalComponents;
import com.cyratra.android.global_components.config.ConfigManager;
import com.cyratra.android.js.TaboolaJs;
import com.cyratra.android.utils.ConfigStorage;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import stubs.server.StandInServer;
import stubs.server.StandInServer.Request;

@RunWith(RobolectricTestRunner.class)
public class TaboolaTest {

    private Application app;
    private GlobalComponents components;

    @Before
    public void started() throws Exception {
        StandInServer.start();
        app = RuntimeEnvironment.getApplication();
        TaboolaJs.getInstance().init(app);
        components = GlobalComponents.getInstance();
    }

    private ConfigManager nextStart() {
        return new ConfigManager(components.getNetworkManager(), components.getGlobalUncaughtExceptionHandler(),
                components.getEventsManager());
    }

    @Test
    public void initFetchesThePublisherConfigurationThatTheNextStartApplies() throws Exception {
        Taboola.init(new PublisherInfo("YOUR_TABOOLA_PUBLISHER_ID"));

        Request fetch = StandInServer.await("cdn.sdk-config.example",
                r -> r.path.equals("/mobile-config/YOUR_TABOOLA_PUBLISHER_ID/confV1_0/sdkConfig.json"));
        assertNotNull(fetch);
        assertTrue(fetch.param("ui").startsWith("tci"));
        for (int i = 0; i < 100 && ConfigStorage.getCachedConfig(components.getContext()) == null; i++) {
            Thread.sleep(20);
        }

        nextStart();
        for (int i = 0; i < 100 && components.getEventsManager().getMaxQueueSize() != 50; i++) {
            Thread.sleep(20);
        }
        assertEquals(50, components.getEventsManager().getMaxQueueSize());
        assertSame(components.getGlobalUncaughtExceptionHandler(), Thread.getDefaultUncaughtExceptionHandler());
    }

    @Test
    public void aFailedFetchKeepsTheDefaultsAndReportsTheError() throws Exception {
        ConfigStorage.setPublisher(components.getContext(), "unknown-publisher");
        int maxQueueSize = components.getEventsManager().getMaxQueueSize();

        nextStart();

        assertNotNull(StandInServer.await("cdn.sdk-config.example", r -> r.path.contains("/unknown-publisher/")));
        for (int i = 0; i < 100 && ShadowLog.getLogsForTag("ConfigManager").stream().noneMatch(l -> l.msg.contains("Config error")); i++) {
            Thread.sleep(20);
        }
        assertTrue(ShadowLog.getLogsForTag("ConfigManager").stream().anyMatch(l -> l.msg.contains("TaboolaConfigResponse error: Config error")));
        assertEquals(maxQueueSize, components.getEventsManager().getMaxQueueSize());
    }

    @Test
    public void aDefaultValueServesEveryPlacement() {
        ConfigManager config = nextStart();

        config.setDefaultValue("mode", "thumbnails-a");

        assertEquals("thumbnails-a", config.getStringValue("Below Article Thumbnails", "mode", "none"));
    }
}
