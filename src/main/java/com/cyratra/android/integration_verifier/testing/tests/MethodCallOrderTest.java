package com.cyratra.android.integration_verifier.testing.tests;

import android.content.Context;
import android.os.Bundle;

import com.cyratra.android.integration_verifier.testing.tests.callorder.MethodCallOrderTracker;

/** No API method of the integration was called before init (the tracker's records). */
public class MethodCallOrderTest extends CheckTest {

    private final MethodCallOrderTracker tracker;

    public MethodCallOrderTest(int id, boolean mandatory, MethodCallOrderTracker tracker) {
        super(id, mandatory);
        this.tracker = tracker;
    }

    @Override
    String check(Context context, Bundle params) {
        int integrationType = params.getInt("integrationType", -1);
        if (tracker.wasAnyMethodCalledBeforeInit(integrationType)) {
            return "Called before init:" + tracker.getMethodCalls(integrationType);
        }
        return null;
    }
}
