/*
 * Holds a vendor list in the first format, where Gson reads vendors and features as sets.
 * buildLookupMaps copies those sets into string-keyed maps that the VendorList getters serve,
 * while getVendorSet and getFeatureSet still expose the raw sets. No special purposes are read, so
 * the interface defaults apply: an empty map and a TCF version of 0.
 */
package io.didomi.sdk.config;

import com.google.gson.annotations.SerializedName;

import io.didomi.sdk.Vendor;
import io.didomi.sdk.model.Feature;

import java.util.Date;
import java.util.HashMap;
import java.util.Set;

public class VendorListV1 implements VendorList {

    @SerializedName("vendorListVersion")
    private int vendorListVersion;
    @SerializedName("lastUpdated")
    private String lastUpdated;
    private Date lastUpdatedDate;
    @SerializedName("vendors")
    private Set<Vendor> vendors;
    @SerializedName("features")
    private Set<Feature> features;

    // keyed by each item's toString()
    protected transient HashMap<String, Vendor> cachedVendors;
    /**
     * Both caches are transient, so Gson neither reads nor writes them; buildLookupMaps fills
     * them.
     */
    protected transient HashMap<String, Feature> cachedFeatures;

    /**
     * Stays 0 until VendorListProcessor sets it.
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
        // Before buildLookupMaps runs, this stores and returns an empty map, which buildLookupMaps
        // later replaces.
        if (cachedVendors == null) {
            cachedVendors = new HashMap<>();
        }
        return cachedVendors;
    }

    @Override
    public HashMap<String, Feature> getFeatures() {
        if (cachedFeatures == null) {
            cachedFeatures = new HashMap<>();
        }
        return cachedFeatures;
    }

    @Override
    public int getMaxVendorId() {
        return maxVendorId;
    }

    public Set<Vendor> getVendorSet() {
        return vendors;
    }

    public Set<Feature> getFeatureSet() {
        return features;
    }
}
