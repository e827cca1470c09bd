package com.cyratra.android.integration_verifier.testing.results;

import java.util.ArrayList;

/**
 * Ordered, growable list of results. Nothing here checks that test ids are unique.
 */
public class TestResultList {
    private ArrayList<TestResult> results;

    /**
     * Creates a simple array of test results used for scheduling callbacks to all parties interested.
     * @param readonlysTestResults An array of results that were returned from running the tests on the verifier.
     */
    public TestResultList(TestResult... readonlysTestResults){
        // Results keep argument order, and null elements are stored as they are. No arguments
        // gives an empty list.
        results = new ArrayList<TestResult>();

        for(int i = 0; i < readonlysTestResults.length; i++){
            results.add(readonlysTestResults[i]);
        }
    }

    /**
     * Appends a single result to the list of results.
     * @param result Result to be added at the end of the list.
     */
    public void addResult(TestResult result) {
        results.add(result);
    }

    /**
     * Checks whether the list of test results is empty.
     * @return True if result list is empty, false otherwise.
     */
    public boolean isEmpty(){
        return results.isEmpty();
    }

    /**
     * @return The number of test results currently in the list.
     */
    public int size() {
        return results.size();
    }

    /**
     * Gets a single result by using an index. Refer to the index from the underlying list.
     * @param index Index of result to get.
     * @return The result we have stored using that index.
     */
    public TestResult getResult(int index) {
        // Throws IndexOutOfBoundsException for an index outside 0 to size() - 1.
        return results.get(index);
    }
}
