package io.didomi.sdk.tcf;

import android.content.SharedPreferences;

import io.didomi.sdk.ConsentToken;
import io.didomi.sdk.config.VendorList;
import io.didomi.sdk.tcf2.PublisherRestriction;

import java.util.List;

/**
 * The store when IAB is off: nothing is written, and there is no consent string.
 */
public class IabDisabledStorage implements IabConsentStore {
    @Override
    public int getVersion() {
        return 0;
    }

    @Override
    public String getConsentString(SharedPreferences preferences) {
        return null;
    }

    @Override
    public void saveConsent(SharedPreferences preferences, int maxVendorId, int serviceVersion, ConsentToken consentToken,
                            VendorList vendorList, List<PublisherRestriction> publisherRestrictions, String publisherCountryCode) {
    }

    @Override
    public void saveSubjectToGdpr(SharedPreferences preferences, boolean subjectToGdpr) {
    }

    @Override
    public void initialize(SharedPreferences sharedPreferences) {
    }
}
