package com.cyratra.android.integration_verifier.requests;

/**
 * Defines an interface for receiving real-time test status updates on a single request.
 */
public interface StatusListener {
    /**
     * Called whenever a test is started as part of the process handling the request this listener was assigned to.
     * @param id The id of the test that started.
     */
    void onTestStarted(int id);

    /**
     * Called when the test has completed its execution and will no longer be running.
     * @param id The id of the test that completed.
     * @param success Whether this test marks a successful or failed end for the test.
     */
    void onTestCompleted(int id, boolean success);

    /**
     * Called when the test has failed to run properly.
     * @param id The id of the test that failed.
     */
    void onTestFailed(int id);
}
