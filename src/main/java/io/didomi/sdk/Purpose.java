package io.didomi.sdk;

import com.google.gson.annotations.SerializedName;

import io.didomi.sdk.model.TcfItem;
import io.didomi.sdk.purpose.PurposeItem;

/**
 * A purpose of the master configuration: its ids, texts (translation keys or texts), and the legal
 * bases it may rest on.
 */
public class Purpose extends TcfItem {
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
    @SerializedName("optIn")
    private boolean optIn;
    @SerializedName("legIntBasis")
    private boolean legIntBasis;
    private transient PurposeItem category;

    @Override
    public String getType() {
        return "purpose";
    }

    @Override
    public String getId() {
        return id;
    }

    public String getIabId() {
        return iabId;
    }

    public String getName() {
        return name != null ? name : getNameKey();
    }

    public String getDescription() {
        return description != null ? description : getDescriptionKey();
    }

    public String getDetailedDescription() {
        return descriptionLegal != null ? descriptionLegal : getLegalDescriptionKey();
    }

    public boolean isOptIn() {
        return optIn;
    }

    public void setCategory(PurposeItem category) {
        this.category = category;
    }

    public boolean hasConsentBasis() {
        return true;
    }

    public boolean hasLegitimateInterestBasis() {
        return legIntBasis;
    }

    public boolean isSpecialFeature() {
        return false;
    }
}
