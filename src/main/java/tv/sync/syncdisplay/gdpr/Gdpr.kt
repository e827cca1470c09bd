package tv.sync.syncdisplay.gdpr

import tv.sync.syncdisplay.Cleanable

/**
 * Cleanable contract that opens a URL with a listener for the acceptance result.
 */
interface Gdpr : Cleanable {
    fun open(url: String, listener: GdprListener)
}
