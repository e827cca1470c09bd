package tv.sync.syncdisplay

/**
 * An interface used to receive [SyncDisplayEvent] callbacks.
 */
interface SyncDisplayDelegate {

    /**
     * Callback triggered when a [SyncDisplayEvent] occurs.
     *
     * @param event Sync SDK event.
     */
    fun onEvent(event: SyncDisplayEvent)
}
