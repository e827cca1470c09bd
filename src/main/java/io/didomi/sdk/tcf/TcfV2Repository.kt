/*
 * Builds the IAB TCF v2 consent data and stores it in SharedPreferences. saveConsent turns a
 * ConsentToken's enabled purposes and vendors into integer IAB IDs. It passes them, with the
 * publisher restrictions, to a TCStringEncoder builder, then writes the encoded string and per-ID
 * bit strings under IABTCF_ keys. initialize writes the CMP ID and version only when they differ,
 * then removes the IABConsent_ keys. saveSubjectToGdpr also writes only when the value changes,
 * and each method that accepts null preferences returns early on null.
 */
package io.didomi.sdk.tcf

import android.content.SharedPreferences
import androidx.annotation.VisibleForTesting
import androidx.core.content.edit
import com.iabtcf.encoder.PublisherRestrictionEntry
import com.iabtcf.encoder.TCStringEncoder
import io.didomi.sdk.ConsentToken
import io.didomi.sdk.Log2
import io.didomi.sdk.Purpose
import io.didomi.sdk.Vendor
import io.didomi.sdk.config.VendorList
import io.didomi.sdk.tcf2.PublisherRestriction
import java.util.Date

@Suppress("MemberVisibilityCanBePrivate")
internal class TcfV2Repository: IabConsentStore {

    override fun getVersion() = 2

    /**
     * Fixed header values written into every encoded string; cmpId and cmpVersion also decide
     * whether initialize rewrites the stored CMP keys.
     */
    private val cmpId = 7
    private val cmpVersion = 1
    private val consentScreen = 0
    private val tcfVersion = 2
    /**
     * These sizes set the lengths of the stored bit strings, so an ID above them is left out of
     * the bit string but still goes into the encoded TC string.
     */
    private val sizeSpecialFeaturesOptins = 12
    private val sizePurposes = 24
    /**
     * Used both in the encoded string and for IABTCF_PublisherCC, so the two always match.
     */
    private val publisherCountry = "AA"

    init {
        Log2.log("Enabling support for TCFv2")
    }

    /**
     * Returns the builder without encoding it; saveConsent calls encode(). Every ID in each list
     * is added one at a time, in list order, and duplicates are passed through unchanged.
     */
    private fun createTcStringBuilder(
        created: Date,
        updated: Date,
        consentLanguage: String,
        vendorListVersion: Int,
        policyVersion: Int,
        specialFeaturesOptIns: List<Int>,
        purposesConsent: List<Int>,
        purposesLITransparency: List<Int>,
        vendorsConsent: List<Int>,
        vendorsLITransparency: List<Int>,
        publisherRestrictionEntries: List<PublisherRestrictionEntry>
    ): TCStringEncoder.Builder {
        val builder = TCStringEncoder.newBuilder()
            .version(tcfVersion)
            .created(created.toInstant())
            .lastUpdated(updated.toInstant())
            .cmpId(cmpId)
            .cmpVersion(cmpVersion)
            .consentScreen(consentScreen)
            .consentLanguage(consentLanguage)
            .vendorListVersion(vendorListVersion)
            .tcfPolicyVersion(policyVersion)
            .isServiceSpecific(true)
            .useNonStandardStacks(false)
            .purposeOneTreatment(false)
            .publisherCC(publisherCountry)
            .apply {
                specialFeaturesOptIns.forEach {
                    addSpecialFeatureOptIns(it)
                }
                purposesConsent.forEach {
                    addPurposesConsent(it)
                }
                purposesLITransparency.forEach {
                    addPurposesLITransparency(it)
                }
                vendorsConsent.forEach {
                    addVendorConsent(it)
                }
                vendorsLITransparency.forEach {
                    addVendorLegitimateInterest(it)
                }
                publisherRestrictionEntries.forEach {
                    addPublisherRestrictionEntry(it)
                }
            }
        return builder
    }

    /**
     * Position k, counted from 1, is "1" when ids contains k. For example, ids [1, 3] with size 4
     * gives "1010". IDs below 1 or above size are ignored, and a size of 0 or less gives an empty
     * string.
     */
    fun toBinaryString(ids: List<Int>, size: Int): String {
        var result = ""
        for (i in 1..size) {
            result += if (ids.contains(i)) "1" else "0"
        }
        return result
    }

    /**
     * Keeps the input order. Vendors whose ID won't parse are logged and dropped, as are non-iab
     * vendors with no iabId.
     */
    fun getIabVendorIds(vendors: Iterable<Vendor>): List<Int> {
        // IAB vendors carry their numeric ID directly, others may reference one through their IAB ID
        return vendors.mapNotNull {
            if (it.namespace == "iab") {
                try {
                    // A null id gives null through the safe call, so that vendor is dropped
                    // without logging.
                    it.id?.toInt()
                } catch (e: Exception) {
                    Log2.error("Invalid vendor ID \"${it.id}\" cannot be converted to an integer", e)
                    null
                }
            } else if (it.iabId != null) {
                try {
                    it.iabId?.toInt()
                } catch (e: Exception) {
                    Log2.error("Invalid IAB vendor ID \"${it.iabId}\" cannot be converted to an integer", e)
                    null
                }
            } else {
                null
            }
        }
    }

    /**
     * Matching on isSpecialFeature lets one method serve both lists: passing true returns only
     * special-feature IDs, and false returns only ordinary purpose IDs.
     */
    fun getIabPurposeIds(purposes: Iterable<Purpose>, specialFeature: Boolean): List<Int> {
        return purposes.filter {
            it.isSpecialFeature == specialFeature
        }.map {
            try {
                // A null iabId gives null here, and filterNotNull removes it.
                it.iabId?.toInt()
            } catch (e: Exception) {
                Log2.error("Invalid IAB purpose ID \"${it.iabId}\" cannot be converted to an integer", e)
                null
            }
        }.filterNotNull()
    }

    @VisibleForTesting
    fun getPublisherRestrictionEntries(publisherRestrictions: List<PublisherRestriction>): List<PublisherRestrictionEntry> {
        // A restriction produces no entry if it is flagged invalid or its vendor list is null or
        // empty; the other restrictions map to one entry each.
        return publisherRestrictions.map {

            val purposeId = it.purposeId
            val restrictionType = it.restrictionType
            val vendorIds = if (it.isInvalid) {
                null
            } else {
                it.vendorIds
            }

            if (vendorIds == null) {
                return@map null
            }

            if (vendorIds.isEmpty()) {
                return@map null
            }

            return@map PublisherRestrictionEntry.newBuilder()
                .purposeId(purposeId)
                .restrictionType(restrictionType)
                .addVendor(IntIterableHelper.toIntIterable(vendorIds))
                .build()
        }.filterNotNull()
    }

    override fun initialize(preferences: SharedPreferences?) {
        if (preferences == null) {
            return
        }

        // Save CMP ID
        if (preferences.getInt("IABTCF_CmpSdkID", -1) != cmpId
            || preferences.getInt("IABTCF_CmpSdkVersion", -1) != cmpVersion) {
            preferences.edit {
                putInt("IABTCF_CmpSdkID", cmpId)
                putInt("IABTCF_CmpSdkVersion", cmpVersion)
            }
        }

        // Runs on every initialize with non-null preferences, whether or not the CMP keys were
        // rewritten.
        clearCmpKeys(preferences)
    }

    override fun saveConsent(
        preferences: SharedPreferences?,
        version: Int,
        screens: Int,
        consentToken: ConsentToken?,
        vendorList: VendorList,
        publisherRestrictions: List<PublisherRestriction>,
        languageCode: String
    ) {
        // Save consent string
        if (preferences == null || consentToken == null) {
            return
        }

        // Process purpose IDs
        val specialFeatureIds = getIabPurposeIds(consentToken.enabledPurposes.values, true)
        val purposeIdsConsent = getIabPurposeIds(consentToken.enabledPurposes.values, false)
        val purposeIdsLITransparency = getIabPurposeIds(consentToken.enabledLegitimatePurposes.values, false)

        // Process vendor IDs
        val vendorIdsConsent = getIabVendorIds(consentToken.enabledVendors.values)
        val vendorIdsLITransparency = getIabVendorIds(consentToken.enabledLegitimateVendors.values)
        val publisherRestrictionEntries = getPublisherRestrictionEntries(publisherRestrictions)

        val builder = createTcStringBuilder(
            consentToken.created,
            consentToken.updated,
            languageCode,
            vendorList.vendorListVersion,
            vendorList.tcfVersion,
            specialFeatureIds,
            purposeIdsConsent,
            purposeIdsLITransparency,
            vendorIdsConsent,
            vendorIdsLITransparency,
            publisherRestrictionEntries
        )

        // All keys are written in one edit block. The core-ktx edit defaults to apply(), so the
        // write completes asynchronously.
        preferences.edit {
            putString("IABTCF_TCString", builder.encode())
            putInt("IABTCF_PolicyVersion", vendorList.tcfVersion)
            putString("IABTCF_PublisherCC", publisherCountry)
            putInt("IABTCF_PurposeOneTreatment", 0)
            putInt("IABTCF_UseNonStandardStacks", 0)
            putString(
                "IABTCF_SpecialFeaturesOptIns",
                toBinaryString(specialFeatureIds, sizeSpecialFeaturesOptins)
            )
            putString(
                "IABTCF_PurposeConsents",
                toBinaryString(purposeIdsConsent, sizePurposes)
            )
            putString(
                "IABTCF_PurposeLegitimateInterests",
                toBinaryString(purposeIdsLITransparency, sizePurposes)
            )
            // Vendor bit strings are maxVendorId long, so an ID above it is missing from the bit
            // string but present in the TC string.
            putString(
                "IABTCF_VendorConsents",
                toBinaryString(vendorIdsConsent, vendorList.maxVendorId)
            )
            putString(
                "IABTCF_VendorLegitimateInterests",
                toBinaryString(vendorIdsLITransparency, vendorList.maxVendorId)
            )
        }
    }

    override fun saveSubjectToGdpr(preferences: SharedPreferences?, subjectToGdpr: Boolean) {
        if (preferences == null) {
            return
        }

        // Stored as 1 or 0. The -1 default means the first call always writes.
        if (preferences.getInt("IABTCF_gdprApplies", -1) != if (subjectToGdpr) 1 else 0) {
            preferences.edit {
                putInt("IABTCF_gdprApplies", if (subjectToGdpr) 1 else 0)
            }
        }
    }

    override fun getConsentString(sharedPreferences: SharedPreferences): String? {
        // Returns null when no consent string has been saved yet.
        return sharedPreferences.getString("IABTCF_TCString", null)
    }

    override fun clearCmpKeys(preferences: SharedPreferences?) {
        preferences ?: return

        // Removes the IABConsent_ keys through IabPreferenceUtils.removeKeys. Initialize calls
        // this after writing the CMP keys.
        IabPreferenceUtils.removeKeys(preferences, arrayOf(
            "IABConsent_CMPPresent",
            "IABConsent_SubjectToGDPR",
            "IABConsent_ConsentString",
            "IABConsent_ParsedPurposeConsents",
            "IABConsent_ParsedVendorConsents"
        ))
    }
}
