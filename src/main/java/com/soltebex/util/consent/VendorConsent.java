/*
 * Value object returned by the consent parser. Its constructor accepts the full set of header
 * fields but keeps only the vendor id list, which getVendorIds exposes.
 */
package com.soltebex.util.consent;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class VendorConsent {

    public VendorConsent(int version, Date modifiedDate, Date consentDate, int vendorListVersion,
                         Language Language, int consentScreen, int cmpVersion, int CmpId,
                         List<Integer> IAB, List<Integer> UI, int vendorIds) {

        EncodingType currencEncoding = EncodingType.AUTOMATIC;

        // The list is stored as given, so later changes the caller makes to it show through
        // getVendorIds.
        this.vendorIds = UI;
    }

    private List<Integer> vendorIds = new ArrayList<>();
    public List<Integer> getVendorIds() { return vendorIds; }

    public enum EncodingType {
        AUTOMATIC(0), BITFIELD(1), RANGE(2);

        EncodingType(int value) {}
    }

}
