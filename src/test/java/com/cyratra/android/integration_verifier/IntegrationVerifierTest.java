package com.cyratra.android.integration_verifier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.os.Bundle;

import com.cyratra.android.PublisherInfo;
import com.cyratra.android.Taboola;
import com.cyratra.android.integration_verifier.requests.StatusListener;
import com.cyratra.android.integration_verifier.requests.VerificationRequest;
import com.cyratra.android.integration_verifier.testing.TestIdList;
import com.cyratra.android.integration_verifier.testing.tests.config.PublisherConfigParamsApi;
import com.cyratra.android.js.TaboolaJs;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import stubs.server.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class IntegrationVerifierTest {

    @Test
    public void failedTestsAreLoggedAndReportedAndAMandatoryFailureEndsTheRun() throws Exception {
        StandInServer.start();
        Application app = RuntimeEnvironment.getApplication();
        TaboolaJs.getInstance().init(app);
        Taboola.init(new PublisherInfo("YOUR_TABOOLA_PUBLISHER_ID"));
        Bundle params = new Bundle();
        params.putInt("integrationType", 2);
        params.putString("url", "https://play.google.com/store/apps/details?id=com.tallelia.apublic");
        Bundle properties = new Bundle();
        properties.putString("useHttp", "maybe");
        params.putBundle("properties", properties);
        params.putSerializable("publisherConfig", new PublisherConfigParamsApi("pub", "", "feed", 0, "text"));

        VerificationRequest request = new VerificationRequest(app, params, new TestIdList(2, 6, 7, 10, 3, 8));
        List<String> status = new ArrayList<>();
        request.setListener(new StatusListener() {
            @Override
            public void onTestStarted(int id) {
                status.add("started " + id);
            }

            @Override
            public void onTestCompleted(int id, boolean success) {
                status.add("completed " + id + " " + success);
            }

            @Override
            public void onTestFailed(int id) {
                status.add("failed " + id);
            }
        });
        Taboola.getTaboolaImpl().getIntegrationVerifier().verify(request);

        List<JSONObject> reports = null;
        for (int i = 0; i < 100 && (reports == null || reports.size() < 3); i++) {
            Thread.sleep(20);
            reports = StandInServer.received().stream().filter(r -> r.method.equals("POST") && r.host.equals("logs.sdk-config.example"))
                    .map(r -> { try { return new JSONObject(r.body); } catch (Exception e) { throw new RuntimeException(e); } })
                    .collect(Collectors.toList());
        }
        assertEquals(List.of("CrawlingUrlTest", "AdvancedPropertiesTest", "PublisherIdTest"),
                reports.stream().map(r -> r.optString("test_name")).collect(Collectors.toList()));
        assertEquals("YOUR_TABOOLA_PUBLISHER_ID", reports.get(0).getString("publisher_id"));
        assertTrue(reports.get(2).getString("test_output").endsWith("apiKey, recommendationCount"));
        String issue = "ISSUE | " + reports.get(2).getString("test_output");
        assertTrue(ShadowLog.getLogsForTag("IntegrationVerifier").stream().anyMatch(l -> l.msg.equals(issue)));
        Thread.sleep(200);
        // the request's listener heard each test that ran, up to the mandatory failure
        assertEquals(List.of("started 2", "completed 2 true", "started 6", "completed 6 true", "started 7", "completed 7 false",
                "started 10", "completed 10 false", "started 3", "completed 3 false"), status);
        assertEquals(0, StandInServer.received().stream().filter(r -> r.method.equals("GET") && r.host.equals("logs.sdk-config.example")).count());
    }
}
