package io.didomi.sdk;

import io.didomi.sdk.model.Namespaces;

import java.util.ArrayList;
import java.util.List;

/**
 * A vendor of the vendor list or of the app's configuration (TCF v1 or v2 form).
 */
public interface Vendor {
    String getId();

    void setId(String id);

    void updateFrom(Vendor vendor);

    void setPurposeIds(List<String> purposeIds);

    String getName();

    void setNamespace(String namespace);

    void setLegIntPurposeIds(List<String> legIntPurposeIds);

    String getPolicyUrl();

    String getNamespace();

    Namespaces getNamespaces();

    boolean isValid();

    List<String> getPurposeIds();

    List<String> getLegIntPurposeIds();

    String getIabId();

    default boolean isIabVendor() {
        return "iab".equals(getNamespace());
    }

    /** The group a vendor of the app's configuration is listed in; vendors keep none. */
    default void setGroup(String group) {
    }

    default void setFlexiblePurposes(List<String> flexiblePurposes) {
    }

    default void setSpecialFeatures(List<String> specialFeatures) {
    }

    default List<String> getFeatures() {
        return new ArrayList<>();
    }

    default List<String> getFlexiblePurposes() {
        return new ArrayList<>();
    }

    default List<String> getSpecialPurposes() {
        return new ArrayList<>();
    }

    default List<String> getSpecialFeatures() {
        return new ArrayList<>();
    }
}
