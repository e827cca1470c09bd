/*
 * Implements the consent store for IAB TCF v1, using the IABConsent_* preference keys. initialize
 * marks a CMP as present and deletes the TCF v2 IABTCF_* keys. saveConsent turns the token's
 * enabled purposes and vendors into numeric IAB IDs and encodes them with the IAB library. It then
 * writes the Base64 consent string together with two bit strings, and getConsentString reads the
 * string back. saveSubjectToGdpr writes "1" or "0" only when the stored value is missing or
 * differs.
 */
package io.didomi.sdk.tcf;

import android.content.SharedPreferences;

import com.iab.gdpr.consent.VendorConsentEncoder;
import com.iab.gdpr.consent.implementation.v1.VendorConsentBuilder;

import io.didomi.sdk.ConsentToken;
import io.didomi.sdk.Log2;
import io.didomi.sdk.Purpose;
import io.didomi.sdk.Vendor;
import io.didomi.sdk.config.VendorList;
import io.didomi.sdk.tcf2.PublisherRestriction;

import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Stores the IAB TCF v1 consent string and related data in shared preferences.
 */
public class IabTcfV1ConsentStore implements IabConsentStore {
    public IabTcfV1ConsentStore() {
        Log2.log("Enabling support for TCFv1");
    }

    /**
     * Encodes a v1 consent record with fixed CMP ID 7, CMP version 1, screen 0 and language "EN".
     * Encoding type 0 goes with the bit field built from the vendors set.
     */
    private String buildConsentString(Date created, Date lastUpdated, int maxVendorId, int vendorListVersion, Set<Integer> purposes, Set<Integer> vendors) {
        return VendorConsentEncoder.toBase64String(new VendorConsentBuilder()
                .withConsentRecordCreatedOn(created.toInstant())
                .withConsentRecordLastUpdatedOn(lastUpdated.toInstant())
                .withConsentScreenID(0)
                .withMaxVendorId(maxVendorId)
                .withVendorListVersion(vendorListVersion)
                .withCmpID(7)
                .withCmpVersion(1)
                .withConsentLanguage("EN")
                .withAllowedPurposeIds(purposes)
                .withVendorEncodingType(0)
                .withBitField(vendors)
                .build());
    }

    @Override
    public void initialize(SharedPreferences sharedPreferences) {
        if (sharedPreferences != null) {
            // The flag is written only when missing, so an existing value, even false, is left
            // unchanged.
            if (!sharedPreferences.contains("IABConsent_CMPPresent")) {
                SharedPreferences.Editor editor = sharedPreferences.edit();
                editor.putBoolean("IABConsent_CMPPresent", true);
                editor.apply();
            }

            // Runs on every initialize, even when the flag already existed, and removes any TCF v2
            // keys present in the same preferences.
            clearTcfKeys(sharedPreferences);
        }
    }

    @Override
    public void saveConsent(SharedPreferences sharedPreferences, int maxVendorId, int vendorListVersion, ConsentToken consent, VendorList vendors, List<PublisherRestriction> publisherRestrictions, String iabCountryCode) {
        try {
            // Sets drop duplicate IDs before parsing, and purposes without an IAB ID are skipped.
            Set<String> parsedPurposeIds = new HashSet<>();
            for (Purpose purpose : consent.getEnabledPurposes().values()) {
                if (purpose.getIabId() != null) {
                    parsedPurposeIds.add(purpose.getIabId());
                }
            }

            Set<String> parsedVendorIds = new HashSet<>();
            for (Vendor vendor : consent.getEnabledVendors().values()) {
                // An IAB vendor is stored under its own ID; any other vendor counts only if it
                // carries an IAB ID, and is otherwise left out.
                if (vendor.isIabVendor()) {
                    parsedVendorIds.add(vendor.getId());
                } else if (vendor.getIabId() != null) {
                    parsedVendorIds.add(vendor.getIabId());
                }
            }

            Set<Integer> parsedPurposeIdsInt = new HashSet<>();
            for (String parsedId : parsedPurposeIds) {
                // IDs are parsed as decimal integers. A non-numeric ID throws
                // NumberFormatException, which the catch below logs, so nothing is written for
                // this save.
                parsedPurposeIdsInt.add(Integer.parseInt(parsedId));
            }

            Set<Integer> parsedVendorIdsInt = new HashSet<>();
            for (String parsedId : parsedVendorIds) {
                parsedVendorIdsInt.add(Integer.parseInt(parsedId));
            }

            String consentString = buildConsentString(consent.getCreated(), consent.getUpdated(), maxVendorId, vendorListVersion, parsedPurposeIdsInt, parsedVendorIdsInt);

            // Nothing is written if the encoder returns an empty string. The three values share
            // one editor, so they are applied together.
            if (consentString.length() > 0) {
                SharedPreferences.Editor preferenceEditor = sharedPreferences.edit();
                preferenceEditor.putString("IABConsent_ConsentString", consentString);
                // Purposes use a fixed 20-position bit string, so enabled purposes 1 and 3 give
                // "1010" followed by sixteen zeros. Vendors use maxVendorId positions, so vendor
                // IDs above it do not appear in that bit string.
                preferenceEditor.putString("IABConsent_ParsedPurposeConsents", IabPreferenceUtils.toBitString(parsedPurposeIdsInt, 20));
                preferenceEditor.putString("IABConsent_ParsedVendorConsents", IabPreferenceUtils.toBitString(parsedVendorIdsInt, maxVendorId));

                preferenceEditor.apply();
            }
        } catch (Exception ex) {
            // Any failure, including a null argument or a parse error, ends here with only a log
            // entry, and previously stored values stay in place.
            Log2.error("Unable to save the IAB consent information to shared preferences", ex);
        }
    }

    @Override
    public void saveSubjectToGdpr(SharedPreferences sharedPreferences, boolean subjectToGDPR) {
        String subjectToGdprString = subjectToGDPR ? "1" : "0";

        // An absent or different value is rewritten. An equal value skips the editor, so repeated
        // calls with the same flag cause no write.
        if (!sharedPreferences.contains("IABConsent_SubjectToGDPR") || !sharedPreferences.getString("IABConsent_SubjectToGDPR", "").equals(subjectToGdprString)) {
            SharedPreferences.Editor preferenceEditor = sharedPreferences.edit();
            preferenceEditor.putString("IABConsent_SubjectToGDPR", subjectToGdprString);
            preferenceEditor.apply();
        }
    }

    @Override
    public String getConsentString(SharedPreferences sharedPreferences) {
        // Returns null when no consent string has been saved yet.
        return sharedPreferences.getString("IABConsent_ConsentString", null);
    }

    public void clearTcfKeys(SharedPreferences sharedPeferences) {
        // A null preferences object is ignored; otherwise, only those listed keys that exist are
        // removed.
        if (sharedPeferences != null) {
            IabPreferenceUtils.removeKeys(sharedPeferences, new String[] {
                "IABTCF_CmpSdkID",
                "IABTCF_CmpSdkVersion",
                "IABTCF_PolicyVersion",
                "IABTCF_gdprApplies",
                "IABTCF_PublisherCC",
                "IABTCF_PurposeOneTreatment",
                "IABTCF_UseNonStandardStacks",
                "IABTCF_TCString",
                "IABTCF_VendorConsents",
                "IABTCF_VendorLegitimateInterests",
                "IABTCF_PurposeConsents",
                "IABTCF_PurposeLegitimateInterests",
                "IABTCF_SpecialFeaturesOptIns",
                "IABTCF_PublisherConsent",
                "IABTCF_PublisherLegitimateInterests",
                "IABTCF_PublisherCustomPurposesConsents",
                "IABTCF_PublisherCustomPurposesLegitimateInterests"
            });
        }
    }

    @Override
    public int getVersion() {
        return 1;
    }
}
