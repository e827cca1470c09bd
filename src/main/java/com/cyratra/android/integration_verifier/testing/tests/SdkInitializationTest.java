package com.cyratra.android.integration_verifier.testing.tests;

import android.content.Context;
import android.os.Bundle;

import com.cyratra.android.Taboola;
import com.cyratra.android.global_components.GlobalComponents;

/** The SDK was started: TaboolaJs.init gave it a context and Taboola.init a publisher. */
public class SdkInitializationTest extends CheckTest {

    public SdkInitializationTest(int id, boolean mandatory) {
        super(id, mandatory);
    }

    @Override
    String check(Context context, Bundle params) {
        if (GlobalComponents.getInstance().getContext() == null) {
            return "The SDK has no context: TaboolaJs.getInstance().init(context) was not called.";
        }
        if (Taboola.getTaboolaImpl().getConfigManager() == null) {
            return "Taboola.init(PublisherInfo) was not called.";
        }
        return null;
    }
}
