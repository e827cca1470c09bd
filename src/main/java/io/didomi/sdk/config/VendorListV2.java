/*
 * Holds a vendor list in the second format, where Gson reads vendors, features and special
 * purposes as maps already keyed by the JSON object keys. No lookup step is needed before
 * VendorListProcessor runs. It reports TCF version 2, while the interface default is 0.
 */
package io.didomi.sdk.config;

import com.google.gson.annotations.SerializedName;

import io.didomi.sdk.Vendor;
import io.didomi.sdk.model.Feature;
import io.didomi.sdk.model.SpecialPurpose;

import java.util.Date;
import java.util.HashMap;

public class VendorListV2 implements VendorList {

    @SerializedName("vendorListVersion")
    private int vendorListVersion;
    @SerializedName("lastUpdated")
    private String lastUpdated;
    private Date lastUpdatedDate;
    @SerializedName("features")
    private HashMap<String, Feature> features;
    @SerializedName("vendors")
    private HashMap<String, Vendor> vendors;
    @SerializedName("specialPurposes")
    private HashMap<String, SpecialPurpose> specialPurposes;

    /**
     * Computed by VendorListProcessor as the largest numeric vendor id; it is 0 until then.
     */
    private int maxVendorId = 0;

    @Override
    public int getVendorListVersion() {
        return vendorListVersion;
    }

    @Override
    public void setMaxVendorId(int maxVendorId) {
        this.maxVendorId = maxVendorId;
    }

    @Override
    public void setLastUpdatedDate(Date lastUpdatedDate) {
        this.lastUpdatedDate = lastUpdatedDate;
    }

    @Override
    public String getLastUpdated() {
        return lastUpdated;
    }

    @Override
    public HashMap<String, Vendor> getVendors() {
        // A missing JSON key leaves the field null. The empty map created here is stored, so later
        // calls and the processor share the same instance.
        if (vendors == null) {
            vendors = new HashMap<>();
        }
        return vendors;
    }

    @Override
    public HashMap<String, Feature> getFeatures() {
        if (features == null) {
            features = new HashMap<>();
        }
        return features;
    }

    @Override
    public HashMap<String, SpecialPurpose> getSpecialPurposes() {
        if (specialPurposes == null) {
            specialPurposes = new HashMap<>();
        }
        return specialPurposes;
    }

    @Override
    public int getMaxVendorId() {
        return maxVendorId;
    }

    @Override
    public int getTcfVersion() { return 2; }
}
