package io.didomi.sdk.tcf2;

import com.iabtcf.v2.RestrictionType;

import io.didomi.sdk.Vendor;
import io.didomi.sdk.config.RemoteConfig.AppConfig.VendorsConfig.IabConfig.RestrictionConfig;
import io.didomi.sdk.config.VendorList;

import java.util.HashSet;
import java.util.Set;

/**
 * A restriction the publisher puts on a purpose for some vendors (TCF v2), read from the remote
 * configuration: type "disallow", "req-consent" or "req-li", vendors "all" or a "list".
 */
public class PublisherRestriction {
    private final int purposeId;
    private final RestrictionType restrictionType;
    private final Set<Integer> vendorIds;

    PublisherRestriction(int purposeId, RestrictionType restrictionType, Set<Integer> vendorIds) {
        this.purposeId = purposeId;
        this.restrictionType = restrictionType;
        this.vendorIds = vendorIds;
    }

    public static PublisherRestriction from(RestrictionConfig config, VendorList vendorList) {
        int purposeId;
        try {
            purposeId = Integer.parseInt(String.valueOf(config.getPurposeId()));
        } catch (NumberFormatException e) {
            purposeId = -1;
        }
        RestrictionType type;
        switch (config.getRestrictionType()) {
            case "disallow":
                type = RestrictionType.NOT_ALLOWED;
                break;
            case "req-consent":
                type = RestrictionType.REQUIRE_CONSENT;
                break;
            case "req-li":
                type = RestrictionType.REQUIRE_LEGITIMATE_INTEREST;
                break;
            default:
                type = RestrictionType.UNDEFINED;
        }
        Set<Integer> vendorIds = null;
        if (config.getVendors() != null) {
            vendorIds = new HashSet<>();
            Set<String> ids = config.getVendors().getIds();
            if ("all".equals(config.getVendors().getType())) {
                ids = new HashSet<>();
                for (Vendor vendor : vendorList.getVendors().values()) {
                    ids.add(vendor.getId());
                }
            }
            for (String id : ids) {
                try {
                    vendorIds.add(Integer.parseInt(id));
                } catch (NumberFormatException e) {
                    // not an IAB vendor
                }
            }
        }
        return new PublisherRestriction(purposeId, type, vendorIds);
    }

    public int getPurposeId() {
        return purposeId;
    }

    public RestrictionType getRestrictionType() {
        return restrictionType;
    }

    public boolean isInvalid() {
        return purposeId < 1 || restrictionType == RestrictionType.UNDEFINED;
    }

    public Set<Integer> getVendorIds() {
        return vendorIds;
    }
}
