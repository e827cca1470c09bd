/*
 * Pairs nullable display data with a time; destroy drops the data.
 */
package tv.sync.syncdisplay.display

import tv.sync.syncdisplay.Cleanable

class SpinOutData(var data: DisplayData?, var time: Long) : Cleanable {
    override fun destroy() {
        data = null
    }
}
