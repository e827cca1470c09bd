package io.didomi.sdk;

import com.google.gson.annotations.SerializedName;

/**
 * A purpose that the app declares itself, beside the IAB ones.
 */
public class CustomPurpose {
    @SerializedName("id")
    private String id;

    public String getId() {
        return id;
    }
}
