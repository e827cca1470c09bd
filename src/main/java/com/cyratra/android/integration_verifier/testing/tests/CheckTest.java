package com.cyratra.android.integration_verifier.testing.tests;

import android.content.Context;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.cyratra.android.integration_verifier.testing.VerificationTest;
import com.cyratra.android.integration_verifier.testing.results.TestResult;
import com.cyratra.android.integration_verifier.testing.results.TestResultList;

/**
 * A test that makes one check: check() returns null when it passes, else what is wrong. The outcome
 * goes into the test's bundle (PASSED, MESSAGE), from which createResult builds the result. A failed
 * mandatory check stops the run.
 */
public abstract class CheckTest extends VerificationTest {

    public static final String PASSED = "test_passed";
    public static final String MESSAGE = "test_message";

    CheckTest(int id, boolean mandatory) {
        super(id, mandatory);
    }

    /**
     * @return null when the integration passes this test, else the issue found
     */
    abstract String check(@NonNull Context context, @NonNull Bundle params);

    @Override
    public void runTest(@Nullable Context context, @Nullable Bundle params, @NonNull Callback callback) {
        if (context == null || params == null) {
            callback.onFailed();
            return;
        }
        callback.onStarted();
        complete(this, params, check(context, params), callback);
    }

    /**
     * Puts a test's outcome into its bundle and tells the run; issue is null when the test passed.
     */
    static void complete(VerificationTest test, Bundle params, String issue, Callback callback) {
        params.putBoolean(PASSED, issue == null);
        params.putString(MESSAGE, issue == null ? "passed" : issue);
        callback.onComplete(issue == null || !test.isMandatory());
    }

    @Override
    public TestResultList createResult(@Nullable Bundle params) {
        return new TestResultList(new TestResult(getId(), params));
    }
}
