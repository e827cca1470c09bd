package com.cyratra.android.integration_verifier;

import android.content.Context;

import com.cyratra.android.global_components.GlobalComponents;
import com.cyratra.android.global_components.network.NetworkManager;
import com.cyratra.android.integration_verifier.reporting.outputs.handlers.IssueLogger;
import com.cyratra.android.integration_verifier.reporting.outputs.handlers.KibanaReporter;
import com.cyratra.android.integration_verifier.requests.VerificationRequest;
import com.cyratra.android.integration_verifier.testing.TestsManager;
import com.cyratra.android.integration_verifier.testing.VerificationProcess;
import com.cyratra.android.integration_verifier.utility.SessionData;

/**
 * Checks how the publisher integrated the SDK: a request names the tests to run; each failure is
 * logged as an issue and reported to the SDK's log collector.
 */
public class IntegrationVerifier {

    public static boolean loggingEnabled;

    private final SessionData sessionData = new SessionData();
    private final TestsManager testsManager;
    private final IssueLogger issueLogger = new IssueLogger();
    private final KibanaReporter kibanaReporter;

    public IntegrationVerifier(NetworkManager networkManager) {
        testsManager = new TestsManager(networkManager);
        kibanaReporter = new KibanaReporter(networkManager);
    }

    public SessionData getSessionData() {
        return sessionData;
    }

    public TestsManager getTestsManager() {
        return testsManager;
    }

    /**
     * Starts a fresh session and runs the request's tests in order.
     */
    public void verify(VerificationRequest request) {
        Context context = request.getContext() != null ? request.getContext() : GlobalComponents.getInstance().getContext();
        sessionData.requestFreshSessionId(context);
        testsManager.resetReport();
        new VerificationProcess(context, request, testsManager, issueLogger, kibanaReporter).start();
    }
}
