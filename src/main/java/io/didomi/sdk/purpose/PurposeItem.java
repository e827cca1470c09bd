/*
 * Gson-mapped entry of a purpose order list; the getters replace a missing purposeId or icon with
 * an empty string and store it, so they never return null.
 */
package io.didomi.sdk.purpose;

import com.google.gson.annotations.SerializedName;

public class PurposeItem {

    @SerializedName("purposeId")
    private String purposeId;

    @SerializedName("icon")
    private String icon;

    @SerializedName("type")
    private String type;

    public String getPurposeId() {
        if (purposeId == null) {
            purposeId = "";
        }
        return purposeId;
    }

    public String getIcon() {
        if (icon == null) {
            icon = "";
        }
        return icon;
    }
}
