/*
 * Mirrors the IAB consent values kept in the app's default shared preferences. The init block
 * reads the consent string and the parsed purpose and vendor consents. A registered change
 * listener then re-reads them whenever one of those keys changes and passes the new value to the
 * parent's notify methods. The advertising id counts as allowed only when both parsed strings
 * grant it according to IABHelper. destroy must be called to unregister the listener.
 */
package tv.sync.syncdisplay.iab

import android.content.Context
import android.content.SharedPreferences
import android.preference.PreferenceManager

internal class IABConsentImpl(context: Context) : AbstractIABConsent(),
        SharedPreferences.OnSharedPreferenceChangeListener {
    private val preference:SharedPreferences

    init {
        preference = PreferenceManager.getDefaultSharedPreferences(context)
        preference.registerOnSharedPreferenceChangeListener(this)
        // Missing keys read as empty strings, which IABHelper treats as granted.
        val consentString = preference.getString(IABCONSENT_CONSENT_STRING, "")
        val purposeConsents = preference.getString(IABCONSENT_PARSED_PURPOSED_CONSENTS, "")
        val vendorConsents = preference.getString(IABCONSENT_PARSED_VENDOR_CONSENTS, "")
        consent = consentString
        // Index 0 of the purpose string and index 197 of the vendor string must both be '1'. For
        // example, an empty purpose string with a vendor string that has '1' at index 197 gives
        // true, while a 100-character vendor string gives false because the index is out of range.
        idfaAllowed = IABHelper.getConsentStatus(purposeConsents, IDFA_PURPOSE_ID) &&
                IABHelper.getConsentStatus(vendorConsents, VENDOR_ID)
    }

    override fun onSharedPreferenceChanged(pref: SharedPreferences?, key: String?) {
        when (key) {
            IABCONSENT_CONSENT_STRING -> {
                consent = pref?.getString(key, "")
                super.notifyConsentString(consent)
            }
            // A change to either parsed key re-reads both, so the flag always reflects the pair.
            // With a null pref both reads are null and the flag becomes true.
            IABCONSENT_PARSED_PURPOSED_CONSENTS,
            IABCONSENT_PARSED_VENDOR_CONSENTS -> {
                val purposeConsents = pref?.getString(IABCONSENT_PARSED_PURPOSED_CONSENTS, "")
                val vendorConsents = pref?.getString(IABCONSENT_PARSED_VENDOR_CONSENTS, "")
                idfaAllowed = IABHelper.getConsentStatus(purposeConsents, IDFA_PURPOSE_ID) &&
                        IABHelper.getConsentStatus(vendorConsents, VENDOR_ID)
                super.notifyIdfaAllowed(idfaAllowed)
            }
        }
    }

    /**
     * Stops the change callbacks that the init block registered.
     */
    override fun destroy() {
        preference.unregisterOnSharedPreferenceChangeListener(this)
    }

    companion object {
        const val IABCONSENT_CONSENT_STRING = "IABConsent_ConsentString"
        const val IABCONSENT_PARSED_PURPOSED_CONSENTS = "IABConsent_ParsedPurposeConsents"
        const val IABCONSENT_PARSED_VENDOR_CONSENTS = "IABConsent_ParsedVendorConsents"
        const val IDFA_PURPOSE_ID = 0
        const val VENDOR_ID = 197
    }
}
