/*
 * Callbacks for changes to the advertising-id permission and consent string.
 */
package tv.sync.syncdisplay.iab

internal interface IABConsentObserver {
    fun idfaAllowedChanged(allowed: Boolean)
    fun consentStringChange(consentString:String?)
}
