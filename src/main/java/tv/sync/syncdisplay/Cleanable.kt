package tv.sync.syncdisplay

/**
 * An interface for objects that can release their state.
 */
interface Cleanable {
    /**
     * Called to destroy the object's state.
     */
    fun destroy()

    /** Drops what is out of date; nothing by default. */
    fun clean() {
    }
}
