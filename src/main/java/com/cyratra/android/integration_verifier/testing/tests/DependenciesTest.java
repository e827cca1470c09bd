package com.cyratra.android.integration_verifier.testing.tests;

import android.content.Context;
import android.os.Bundle;

import com.cyratra.android.integration_verifier.utility.VerificationLogger;

import java.util.ArrayList;
import java.util.List;

/** The libraries the SDK uses are in the app. */
public class DependenciesTest extends CheckTest {

    private static final String[] CLASSES = {"androidx.annotation.NonNull", "androidx.browser.customtabs.CustomTabsIntent"};

    public DependenciesTest(int id, boolean mandatory) {
        super(id, mandatory);
    }

    @Override
    String check(Context context, Bundle params) {
        List<String> missing = new ArrayList<>();
        for (String name : CLASSES) {
            try {
                Class.forName(name);
            } catch (ClassNotFoundException e) {
                VerificationLogger.logDebug("DependenciesTest | missing " + name);
                missing.add(name);
            }
        }
        return missing.isEmpty() ? null : "Missing libraries: " + missing;
    }
}
