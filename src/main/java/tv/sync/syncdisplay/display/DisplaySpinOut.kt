/*
 * Runnable, Cleanable contract that accepts nullable display data through add.
 */
package tv.sync.syncdisplay.display

import tv.sync.syncdisplay.Cleanable

interface DisplaySpinOut : Runnable, Cleanable {
    fun add(data: DisplayData?)
    override fun clean()
}
