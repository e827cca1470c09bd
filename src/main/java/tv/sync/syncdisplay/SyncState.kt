package tv.sync.syncdisplay

/**
 * The SDK's state: enabled (its modules loaded) or disabled.
 */
interface SyncState {
    fun enableSync()

    fun disableSync()
}
