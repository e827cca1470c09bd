package com.cyratra.android.integration_verifier.testing;

import android.content.Context;
import android.os.Bundle;

import com.cyratra.android.integration_verifier.reporting.outputs.handlers.IssueLogger;
import com.cyratra.android.integration_verifier.reporting.outputs.handlers.KibanaReporter;
import com.cyratra.android.integration_verifier.requests.VerificationRequest;
import com.cyratra.android.integration_verifier.testing.results.TestResult;
import com.cyratra.android.integration_verifier.testing.results.TestResultList;
import com.cyratra.android.integration_verifier.testing.tests.CheckTest;

import java.util.List;

/**
 * One run of a request: its tests one after the other, each with a copy of the request's bundle.
 * A test that fails and stops the run ends it. The bundle's "integrationType" names the
 * integration in the report (-1, test, when absent).
 */
public class VerificationProcess {

    private final Context context;
    private final VerificationRequest request;
    private final TestsManager testsManager;
    private final IssueLogger issueLogger;
    private final KibanaReporter kibanaReporter;
    private final List<Integer> ids;

    public VerificationProcess(Context context, VerificationRequest request, TestsManager testsManager,
            IssueLogger issueLogger, KibanaReporter kibanaReporter) {
        this.context = context;
        this.request = request;
        this.testsManager = testsManager;
        this.issueLogger = issueLogger;
        this.kibanaReporter = kibanaReporter;
        this.ids = request.getTestIds();
    }

    public void start() {
        runFrom(0);
    }

    private void runFrom(final int index) {
        if (index >= ids.size()) {
            return;
        }
        final int id = ids.get(index);
        final VerificationTest test = testsManager.getTest(id);
        if (test == null) {
            issueLogger.logWarning("No verification test with id " + id);
            runFrom(index + 1);
            return;
        }
        final Bundle params = request.getBundle() != null ? new Bundle(request.getBundle()) : new Bundle();
        test.runTest(context, params, new VerificationTest.Callback() {
            @Override
            public void onStarted() {
                if (request.hasListener()) {
                    request.getListener().onTestStarted(id);
                }
            }

            @Override
            public void onComplete(boolean continueExecution) {
                boolean passed = report(test, params);
                if (request.hasListener()) {
                    request.getListener().onTestCompleted(id, passed);
                }
                if (continueExecution) {
                    runFrom(index + 1);
                }
            }

            @Override
            public void onFailed() {
                issueLogger.logIssue(test.getClass().getSimpleName() + " could not run");
                if (request.hasListener()) {
                    request.getListener().onTestFailed(id);
                }
                runFrom(index + 1);
            }
        });
    }

    private boolean report(VerificationTest test, Bundle params) {
        TestResultList results = test.createResult(params);
        boolean passed = true;
        for (int i = 0; i < results.size(); i++) {
            TestResult result = results.getResult(i);
            String message = result.getData().getString(CheckTest.MESSAGE);
            testsManager.reportResult(params.getInt("integrationType", -1), test, message);
            if (!result.getData().getBoolean(CheckTest.PASSED)) {
                passed = false;
                if (test.isMandatory()) {
                    issueLogger.logIssue(message);
                } else {
                    issueLogger.logWarning(message);
                }
                kibanaReporter.sendFailureReport(test.buildBundle("com.cyratra.android", test.getClass().getSimpleName(), message));
            }
        }
        return passed;
    }
}
