package com.soltebex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.iab.omid.library.madvertise.Omid;
import com.soltebex.util.PerfSettings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import stubs.server.StandInServer;
import stubs.server.StandInServer.Request;

@RunWith(RobolectricTestRunner.class)
public class SolteBexFactoryTest {

    @Test
    public void initializeLoadsTheAppConfigurationOnceThenStartsVendorsMeasurementAndEvents() throws Exception {
        StandInServer.start();
        Application app = RuntimeEnvironment.getApplication();

        SolteBexFactory.initialize(app, "YOUR_MNG_TEST_APP_ID");
        SolteBexFactory.initialize(app, "YOUR_MNG_TEST_APP_ID");

        Request event = StandInServer.await("bidding.platform.example", r -> r.path.equals("/v3.2.0/event/session"));
        assertNotNull(event);
        assertTrue(event.body, event.body.contains("\"bundle\":\"" + app.getPackageName() + "\""));
        assertEquals(1, StandInServer.received().stream().filter(r -> r.path.equals("/v3.2.0/YOUR_MNG_TEST_APP_ID")).count());
        assertTrue(new PerfSettings(app).getDispatcher().contains("public-retency-01"));
        assertTrue(Omid.isActive());
        assertTrue(ShadowLog.getLogsForTag("Retency").get(0).msg.startsWith("call for publisher public-retency-01"));
    }
}
