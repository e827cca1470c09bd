/*
 * Gson-populated TCF v2 vendor that adds feature, flexible-purpose, special-purpose and
 * special-feature id lists to the v1 data. The purpose setters write the fields mapped from the
 * JSON keys purposes and legIntPurposes. updateFrom adopts another Vendor's id and namespaces and
 * moves the previous id into iabId. Each list getter stores an empty list in place of null, so
 * results are never null and edits to them persist in this object.
 */
package io.didomi.sdk.model;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.gson.annotations.SerializedName;

import io.didomi.sdk.Vendor;

import java.util.ArrayList;
import java.util.List;

/**
 * A TCFv2 vendor in Didomi system
 */
@SuppressWarnings("unused")
public class VendorTcfV2 implements Vendor {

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

    @SerializedName("purposes")
    private List<String> purposes;

    @SerializedName("legIntPurposes")
    private List<String> legIntPurposes;

    @SerializedName("features")
    private List<String> features;

    @SerializedName("flexiblePurposes")
    private List<String> flexiblePurposes;

    @SerializedName("specialPurposes")
    private List<String> specialPurposes;

    @SerializedName("specialFeatures")
    private List<String> specialFeatures;

    @SerializedName("iabId")
    private String iabId;

    public VendorTcfV2() {
    }

    @Override
    public String getId() {
        return id;
    }

    @Override
    public void updateFrom(@NonNull Vendor vendor) {
        // Order matters here: the current id is saved as iabId before it is overwritten, and
        // repeated calls overwrite iabId again with the id from the preceding update.
        this.iabId = this.id;

        this.id = vendor.getId();
        this.namespace = vendor.getNamespace();
        this.namespaces = vendor.getNamespaces();
    }

    @Override
    public void setId(String id) {
        this.id = id;
    }

    /**
     * Setters store the given list reference, so later changes by the caller show through, and a
     * null passed in is replaced by an empty list on the next getter call.
     */
    @Override
    public void setPurposeIds(List<String> purposes) {
        this.purposes = purposes;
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
    public void setLegIntPurposeIds(List<String> legIntPurposes) {
        this.legIntPurposes = legIntPurposes;
    }

    @Override
    public String getPolicyUrl() {
        return policyUrl;
    }

    @Override
    public void setFlexiblePurposes(List<String> flexiblePurposes) {
        this.flexiblePurposes = flexiblePurposes;
    }

    @Override
    public String getNamespace() {
        return namespace;
    }

    @Override
    public void setSpecialFeatures(List<String> specialFeatures) {
        this.specialFeatures = specialFeatures;
    }

    @Override
    public Namespaces getNamespaces() {
        return namespaces;
    }

    /**
     * Namespace "iab" returns true whatever namespaces holds; a null namespace with a namespaces
     * object whose getValue is null returns false.
     */
    @Override
    public boolean isValid() {
        // This is a valid IAB vendor. Or, it has a namespace object
        return "iab".equals(namespace) || (namespaces != null && namespaces.getValue() != null);
    }

    @Override
    public List<String> getPurposeIds() {
        if (purposes == null) {
            this.purposes = new ArrayList<>();
        }
        return this.purposes;
    }

    @Override
    public List<String> getLegIntPurposeIds() {
        if (legIntPurposes == null) {
            this.legIntPurposes = new ArrayList<>();
        }
        return this.legIntPurposes;
    }

    /**
     * Null until updateFrom runs or the JSON supplies an iabId key.
     */
    @Nullable
    public String getIabId() {
        return iabId;
    }

    /**
     * Features and special purposes have no setters in this class, so they change only through
     * JSON or through edits to the returned lists.
     */
    @Override
    public List<String> getFeatures() {
        if (features == null) {
            this.features = new ArrayList<>();
        }
        return this.features;
    }

    @Override
    public List<String> getFlexiblePurposes() {
        if (flexiblePurposes == null) {
            this.flexiblePurposes = new ArrayList<>();
        }
        return this.flexiblePurposes;
    }

    @Override
    public List<String> getSpecialPurposes() {
        if (specialPurposes == null) {
            this.specialPurposes = new ArrayList<>();
        }
        return this.specialPurposes;
    }

    @Override
    public List<String> getSpecialFeatures() {
        if (specialFeatures == null) {
            this.specialFeatures = new ArrayList<>();
        }
        return this.specialFeatures;
    }

    @NonNull
    @Override
    public String toString() {
        return "VendorTCFV2:{id=" + id + "}";
    }
}
