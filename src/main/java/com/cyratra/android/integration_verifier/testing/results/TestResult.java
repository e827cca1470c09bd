package com.cyratra.android.integration_verifier.testing.results;

import android.os.Bundle;

/**
 * This class represents a single report of an integration being successfully completed, or failing during the process.
 */
public class TestResult {
    private int testId;
    private Bundle data;

    /**
     * Stores the bundle reference as given; it may be null.
     */
    public TestResult(int resultTestId, Bundle resultData){
        testId = resultTestId;
        data = resultData;
    }

    public int getTestId(){
        return testId;
    }

    public Bundle getData() {
        return data;
    }
}
