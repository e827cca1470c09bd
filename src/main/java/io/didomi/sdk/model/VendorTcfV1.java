/*
 * Gson-populated TCF v1 vendor holding its identity, policy link, namespace data, and its consent
 * and legitimate-interest purpose id lists. updateFrom lets another Vendor replace the id and
 * namespaces while keeping the previous id as iabId. When a list field is null, its getter creates
 * and stores an empty list, so callers never get null and receive the live list held by this
 * vendor.
 */
package io.didomi.sdk.model;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.gson.annotations.SerializedName;

import io.didomi.sdk.Vendor;

import java.util.ArrayList;
import java.util.List;

/**
 * A TCFv1 vendor in Didomi system
 */
@SuppressWarnings("unused")
public class VendorTcfV1 implements Vendor {


    @SerializedName("id")
    private String id;

    @SerializedName("name")
    private String name;

    @SerializedName("policyUrl")
    private String policyUrl;

    @SerializedName("namespace")
    private String namespace;

    @SerializedName("namespaces")
    private Namespaces namespaces;

    @SerializedName("purposeIds")
    private List<String> purposeIds;

    @SerializedName("legIntPurposeIds")
    private List<String> legIntPurposeIds;

    @SerializedName("iabId")
    private String iabId;

    public VendorTcfV1() {
    }

    @Override
    public String getId() {
        return id;
    }

    @Override
    public void updateFrom(@NonNull Vendor vendor) {
        // This must run before id is overwritten so the current id stays reachable through
        // getIabId; a second call replaces it with the id set by the first call.
        this.iabId = this.id;

        this.id = vendor.getId();
        this.namespace = vendor.getNamespace();
        this.namespaces = vendor.getNamespaces();
    }

    @Override
    public void setId(String id) {
        this.id = id;
    }

    @Override
    public void setPurposeIds(List<String> purposeIds) {
        this.purposeIds = purposeIds;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public void setNamespace(String namespace) {
        this.namespace = namespace;
    }

    @Override
    public void setLegIntPurposeIds(List<String> legIntPurposeIds) {
        this.legIntPurposeIds = legIntPurposeIds;
    }

    @Override
    public String getPolicyUrl() {
        return policyUrl;
    }

    @Override
    public String getNamespace() {
        return namespace;
    }

    @Override
    public Namespaces getNamespaces() {
        return namespaces;
    }

    /**
     * For example, namespace "custom" with namespaces null returns false.
     */
    @Override
    public boolean isValid() {
        // This is a valid IAB vendor. Or, it has a namespace object
        return "iab".equals(namespace) || (namespaces != null && namespaces.getValue() != null);
    }

    @Override
    public List<String> getPurposeIds() {
        // Because the new empty list is stored in the field, items a caller adds to the returned
        // list are kept by this vendor.
        if (purposeIds == null) {
            this.purposeIds = new ArrayList<>();
        }
        return this.purposeIds;
    }

    @Override
    public List<String> getLegIntPurposeIds() {
        if (legIntPurposeIds == null) {
            this.legIntPurposeIds = new ArrayList<>();
        }
        return this.legIntPurposeIds;
    }

    @Nullable
    public String getIabId() {
        return iabId;
    }

    @NonNull
    @Override
    public String toString() {
        return "VendorTCFV1:{id=" + id + "}";
    }
}
