package io.didomi.sdk.model;

import com.google.gson.annotations.SerializedName;

/**
 * A vendor's id in another namespace than the IAB's.
 */
public class Namespaces {
    @SerializedName("value")
    private String value;

    public String getValue() {
        return value;
    }
}
