/*
 * Gson-populated special purpose whose fixed type "special_purpose" feeds the inherited TcfItem
 * key builders; for id "2" the description key becomes "special_purpose_2_description".
 */
package io.didomi.sdk.model;

import com.google.gson.annotations.SerializedName;

@SuppressWarnings("unused")
public class SpecialPurpose extends TcfItem {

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

    public SpecialPurpose(){
    }

    public String getId() {
        return id;
    }

    public String getType() {
        return "special_purpose";
    }
}
