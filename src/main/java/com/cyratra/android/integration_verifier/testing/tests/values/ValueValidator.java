package com.cyratra.android.integration_verifier.testing.tests.values;

import android.text.TextUtils;

import com.cyratra.android.utils.ConfigKey;

import java.net.URI;
import java.net.URISyntaxException;
import java.util.regex.Pattern;

/**
 * Allows validation of property values that are used to configure the advanced settings of the SDK.
 */
public class ValueValidator {

    /**
     * Tests a value for validity.
     * @param key Key associated with the value.
     * @param value Value we want to test for validity.
     * @return True when value is valid, false otherwise.
     */
    public boolean validateProperty(String key, String value) {
        boolean isValid = true;

        // Keys with no case below, unrecognized ones included, count as valid; isKnownKey is the
        // separate check for that.
        ConfigKey configKey = ConfigKey.fromKey(key);
        switch (configKey) {
            case OVERRIDE_IMAGE_LOAD:
            case ENABLE_HORIZONTAL_SCROLL_PROP:
            case ENABLE_RAW_PROP_FULL:
            case ENABLE_RAW_DATA_PROP:
            case ALLOW_NON_ORGANIC_OVERRIDE_PROP:
            case USE_HTTP_PROP:
            case KEEP_DEPENDENCIES_PROP:
            case SET_GUEH:
            case FORCE_FIXED_HEIGHT:
                isValid = isBooleanValue(value);
                break;

            case FEATURE_FORCE_CLICK_ON_APP:
                isValid = isValidPackageName(value);
                break;

            case API_PARAMS:
                isValid = isValidApiParams(value);
                break;

            case HOST_NAME:
                isValid = isValidUri(value);
                break;

            default:
                // Currently return true for values that have no validity requirements.
        }

        return isValid;
    }

    // Checks if string matches the boolean representation.
    private boolean isBooleanValue(String value) {

        if (TextUtils.isEmpty(value)){
            return false;
        }
        // Accepts "true" or "false" in any letter case, e.g. "TRUE". Any other text is invalid.
        return value.toLowerCase().equals("false") || value.toLowerCase().equals("true");
    }

    // Checks if a package name is a legally accepted package name.
    private boolean isValidPackageName(String value) {
        // Needs at least two dot-separated segments, each starting with a letter: "com.example"
        // passes, "example" and "1com.x" fail.
        return matchesPattern("^([A-Za-z]{1}[A-Za-z\\d_]*\\.)+[A-Za-z][A-Za-z\\d_]*$", value);
    }

    // Checks if api param string is valid.
    private boolean isValidApiParams(String value) {
        // Expects key=value pairs joined by '&', e.g. "a=1&b=2". Either side of '=' may be empty,
        // so "=" alone passes.
        return matchesPattern("^((\\w*)[\\=]{1}(\\w*)){1}(\\&(\\w*)[\\=]{1}(\\w*))*$", value);
    }

    private boolean matchesPattern(String pattern, String value) {

        if (TextUtils.isEmpty(value)){
            return false;
        }

        // Both patterns are anchored with ^ and $, so find() only succeeds when the whole value
        // matches.
        Pattern p = Pattern.compile(pattern);
        return p.matcher(value).find();
    }

    // Checks if a value represents a valid Uri
    private boolean isValidUri(String value){

        try {
            // Only syntax is checked, so a relative string such as "abc" still passes. A null
            // value throws NullPointerException instead of returning false.
            new URI(value);
        } catch (URISyntaxException use) {
            return false;
        }
        return true;
    }


    /**
     * Validates that a specific key actually exists for use in any advanced property action
     * @param key Key to be checked.
     * @return True if the key is known and can be handled, false otherwise.
     */
    public boolean isKnownKey(String key) {
        return ConfigKey.fromKey(key) != ConfigKey.UNRECOGNIZABLE;
    }

}
