/*
 * Contract for keeping IAB consent data in SharedPreferences for one TCF version. Implementations
 * report their version, prepare the preferences, save consent and the GDPR-applies flag, and read
 * the consent string back. clearCmpKeys does nothing unless an implementation overrides it.
 */
package io.didomi.sdk.tcf;

import android.content.SharedPreferences;

import io.didomi.sdk.ConsentToken;
import io.didomi.sdk.config.VendorList;
import io.didomi.sdk.tcf2.PublisherRestriction;

import java.util.List;

public interface IabConsentStore {
    int getVersion();

    String getConsentString(SharedPreferences preferences);

    void saveConsent(SharedPreferences preferences, int maxVendorId, int serviceVersion, ConsentToken consentToken, VendorList vendorList, List<PublisherRestriction> publisherRestrictions, String publisherCountryCode);

    void saveSubjectToGdpr(SharedPreferences preferences, boolean subjectToGdpr);

    void initialize(SharedPreferences sharedPreferences);

    /** Removes the keys of the other TCF version, which this one replaces. */
    default void clearCmpKeys(SharedPreferences sharedPreferences) {
    }
}
