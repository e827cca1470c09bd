package com.cyratra.android.integration_verifier.testing.tests;

import android.content.Context;
import android.os.Bundle;

import com.cyratra.android.integration_verifier.testing.tests.values.ValueValidator;

import java.util.ArrayList;
import java.util.List;

/** Every advanced property given in the "properties" bundle is known and has a valid value. */
public class AdvancedPropertiesTest extends CheckTest {

    public AdvancedPropertiesTest(int id, boolean mandatory) {
        super(id, mandatory);
    }

    @Override
    String check(Context context, Bundle params) {
        Bundle properties = params.getBundle("properties");
        if (properties == null) {
            return null;
        }
        ValueValidator validator = new ValueValidator();
        List<String> issues = new ArrayList<>();
        for (String key : properties.keySet()) {
            String value = String.valueOf(properties.get(key));
            if (!validator.isKnownKey(key)) {
                issues.add("unknown property " + key);
            } else if (!validator.validateProperty(key, value)) {
                issues.add("invalid value " + value + " for " + key);
            }
        }
        return issues.isEmpty() ? null : "Advanced properties: " + issues;
    }
}
