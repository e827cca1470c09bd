package com.tornerix.androidsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;

import com.tornerix.androidsdk.aggregator.KruxEventAggregator;
import com.tornerix.androidsdk.g.d;

import java.net.URL;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubs.server.StandInServer;
import stubs.server.StandInServer.Request;

@RunWith(RobolectricTestRunner.class)
public class KruxEventAggregatorTest {

    @BeforeClass
    public static void server() throws Exception {
        StandInServer.start();
    }

    @Test
    public void aLoadedConfigurationGivesTheSegmentsPageViewsAndErrorReports() throws Exception {
        BlockingQueue<String> segments = new ArrayBlockingQueue<>(1);
        KruxEventAggregator.initialize(RuntimeEnvironment.getApplication(), "PubAppCfg1", segments::add, false);
        assertEquals("sports,cinema,people", segments.poll(10, TimeUnit.SECONDS));

        Bundle page = new Bundle();
        page.putString("section", "news");
        Bundle user = new Bundle();
        user.putString("age", "30");
        KruxEventAggregator.trackPageView("page_name", page, user);
        Request view = StandInServer.await("beacon.krxd.net", r -> r.path.equals("/pixel.gif"));
        assertNotNull(view);
        assertEquals("news", view.param("_kpa_section"));
        assertEquals("30", view.param("_kua_age"));

        d.a(new URL("https://apiservice.krxd.net/consumer/segments?pubid=x"), "timeout");
        Request report = StandInServer.await("beacon.krxd.net", r -> r.path.equals("/jslog.gif"));
        assertNotNull(report);
        assertTrue(report.param("errors").endsWith(": timeout"));
    }

    @Test
    public void idsAndDomainsAreChecked() {
        assertTrue(d.a("PubAppCfg1"));
        assertFalse(d.a("YOUR_KRUX_CONFIG_ID"));
        assertTrue(d.b("beacon.krxd.net"));
        assertFalse(d.b("krxd.net"));
    }
}
