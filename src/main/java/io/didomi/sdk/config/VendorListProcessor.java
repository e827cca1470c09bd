/*
 * Finishes a parsed vendor list: it rewrites each vendor's purpose id lists through IdMapper,
 * records the highest numeric vendor id and converts the lastUpdated text to a Date. For the first
 * format, buildLookupMaps must run before processVendorList, because that format's getVendors()
 * serves the map buildLookupMaps fills; without it the map is empty and no vendor is touched.
 */
package io.didomi.sdk.config;

import io.didomi.sdk.Log2;
import io.didomi.sdk.Vendor;
import io.didomi.sdk.model.Feature;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;
import java.util.TimeZone;

/**
 * Prepares a parsed vendor list: maps the vendors' purpose ids and parses the last update date
 */
public class VendorListProcessor {

    /**
     * Keys each item by its toString(), so items with equal strings overwrite each other and the
     * last one wins; a null collection throws.
     */
    public <T> Map<String, T> toMap(Collection<T> items) {
        Map<String, T> map = new HashMap<>();
        for (T item : items) {
            map.put(item.toString(), item);
        }
        return map;
    }

    protected void buildLookupMaps(VendorListV1 vendorList) {
        Map<String, Vendor> vendors = toMap(vendorList.getVendorSet());
        Map<String, Feature> features = toMap(vendorList.getFeatureSet());
        // These casts hold because toMap always builds a HashMap.
        vendorList.cachedVendors = (HashMap<String, Vendor>) vendors;
        vendorList.cachedFeatures = (HashMap<String, Feature>) features;
    }

    public void processVendorList(ConsentConfig consentConfig, IdMapper mapper, VendorList vendorList) {
        if (vendorList.getVendors() != null) {
            // Reset first so the maximum reflects only this pass: with ids "3", "12" and "7" it
            // ends at 12. A non-numeric id throws NumberFormatException.
            vendorList.setMaxVendorId(0);
            // process purpose ids of each vendor
            for (Vendor vendor : vendorList.getVendors().values()) {
                vendor.setNamespace("iab");
                vendor.setPurposeIds(mapper.mapIds(consentConfig, vendor.getPurposeIds()));
                vendor.setLegIntPurposeIds(mapper.mapIds(consentConfig, vendor.getLegIntPurposeIds()));
                vendor.setFlexiblePurposes(mapper.mapIds(consentConfig, vendor.getFlexiblePurposes()));
                int vendorId = Integer.parseInt(vendor.getId());
                if (vendorId > vendorList.getMaxVendorId()) {
                    vendorList.setMaxVendorId(vendorId);
                }
            }
        }
        if (vendorList.getLastUpdated() != null && vendorList.getLastUpdated().length() > 0) {
            // The pattern requires whole seconds followed by a literal Z, read as UTC. A value
            // with fractional seconds or a numeric offset fails to parse, is logged, and leaves
            // the stored date unchanged.
            SimpleDateFormat isoFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'");
            isoFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
            try {
                vendorList.setLastUpdatedDate(isoFormat.parse(vendorList.getLastUpdated()));
            } catch (ParseException ex) {
                Log2.error("Error parsing date: " + vendorList.getLastUpdated(), ex);
            }
        }
    }
}
