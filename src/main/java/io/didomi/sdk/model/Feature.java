/*
 * Gson-populated feature item whose fixed type "feature" joins its id in the inherited TcfItem key
 * builders, so id "1" gives the name key "feature_1_name"; toString returns the raw id.
 */
package io.didomi.sdk.model;

import com.google.gson.annotations.SerializedName;

@SuppressWarnings("unused")
public class Feature extends TcfItem {

    @SerializedName("id")
    private String id;

    @SerializedName("iabId")
    private String iabId;

    @SerializedName("name")
    private String name;

    @SerializedName("description")
    private String description;

    @SerializedName("descriptionLegal")
    private String descriptionLegal;

    public String getId() {
        return id;
    }

    @Override
    public String toString() {
        return id;
    }

    public String getType() {
        return "feature";
    }
}
