package com.cyratra.android.integration_verifier.testing;

import java.util.ArrayList;

public class TestIdList {
    private ArrayList<Integer> ids;

    /**
     * Creates a simple list of test ids used for building Verification Requests.
     * @param testIds A list of tests to include in the request.
     */
    public TestIdList(int... testIds){
        // Keeps ids in the given order, duplicates included. No arguments gives an empty list,
        // which VerificationRequest rejects.
        ids = new ArrayList<Integer>();

        for(int i = 0; i < testIds.length; i++){
            ids.add(testIds[i]);
        }
    }

    /**
     * Checks whether the list of test ids is empty.
     * @return True if test list is empty, false otherwise.
     */
    public boolean isEmpty(){
        return ids.isEmpty();
    }

    public ArrayList<Integer> getIds() {
        return ids;
    }
}
