package tv.sync.syncdisplay.iab

import tv.sync.syncdisplay.Cleanable

/**
 * The user's IAB consent as the SDK follows it: the consent string, and whether the advertising id
 * may be used; observers hear each change.
 */
internal abstract class AbstractIABConsent : Cleanable {
    var consent: String? = null
    var idfaAllowed: Boolean = true
    private val observers = java.util.concurrent.CopyOnWriteArraySet<IABConsentObserver>()

    fun subscribe(observer: IABConsentObserver) {
        observers.add(observer)
    }

    fun unsubscribe(observer: IABConsentObserver) {
        observers.remove(observer)
    }

    open fun notifyConsentString(consentString: String?) {
        observers.forEach { it.consentStringChange(consentString) }
    }

    open fun notifyIdfaAllowed(allowed: Boolean) {
        observers.forEach { it.idfaAllowedChanged(allowed) }
    }
}
