/*
 * Acts as the state while sync modules are loaded, holding its client weakly. Enabling again only
 * logs.
 */
package tv.sync.syncdisplay

import java.lang.ref.WeakReference
import tv.sync.syncdisplay.logs.LogsType
import tv.sync.syncdisplay.logs.SyncLog

class SyncEnableState(syncClient: SyncClient?) : SyncState {

    private val syncClientWr: WeakReference<SyncClient?>

    init {
        syncClientWr = WeakReference(syncClient)
    }

    override fun enableSync() {
        SyncLog.log(LogsType.GENERAL, android.util.Log.INFO, "Sync modules already load")
    }

    override fun disableSync() {
        // Unloads the modules before switching to the disabled state. Nothing happens if the
        // client is gone.
        syncClientWr.get()?.unloadModules()
        syncClientWr.get()?.changeState(SyncDisableState(syncClientWr.get()))
    }
}
