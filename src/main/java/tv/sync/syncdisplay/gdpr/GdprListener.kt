package tv.sync.syncdisplay.gdpr

/**
 * Callback told, as a boolean, whether GDPR consent was accepted.
 */
interface GdprListener {
    fun onGdprAccepted(accepted: Boolean)
}
