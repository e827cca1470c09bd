/*
 * Common view of a parsed vendor list in either format, which VendorListProcessor completes with a
 * maximum vendor id and a parsed update date.
 */
package io.didomi.sdk.config;

import io.didomi.sdk.Vendor;
import io.didomi.sdk.model.Feature;
import io.didomi.sdk.model.SpecialPurpose;

import java.util.Date;
import java.util.HashMap;

public interface VendorList {

    /**
     * Returns a new empty map on each call, so formats without special purposes report none and
     * additions to the result are lost.
     */
    default HashMap<String, SpecialPurpose> getSpecialPurposes() {
        return new HashMap<>();
    }

    int getVendorListVersion();

    void setMaxVendorId(int maxVendorId);

    void setLastUpdatedDate(Date lastUpdatedDate);

    String getLastUpdated();

    HashMap<String, Vendor> getVendors();

    HashMap<String, Feature> getFeatures();

    int getMaxVendorId();

    default int getTcfVersion() {
        return 0;
    }
}
