/*
 * Acts as the state while sync modules are unloaded. The client is held weakly, so this state
 * never keeps it alive.
 */
package tv.sync.syncdisplay

import android.os.Build
import androidx.annotation.RequiresApi
import java.lang.ref.WeakReference
import tv.sync.syncdisplay.logs.LogsType
import tv.sync.syncdisplay.logs.SyncLog

class SyncDisableState(syncClient: SyncClient?) : SyncState {

    private val syncClientWr: WeakReference<SyncClient?>

    init {
        syncClientWr = WeakReference(syncClient)
    }


    @RequiresApi(value = Build.VERSION_CODES.LOLLIPOP)
    override fun enableSync() {
        // Modules are loaded before the state is replaced. If the client has been collected, both
        // calls do nothing.
        syncClientWr.get()?.loadModules()
        syncClientWr.get()?.changeState(SyncEnableState(syncClientWr.get()))
    }

    override fun disableSync() {
        SyncLog.log(LogsType.GENERAL, android.util.Log.INFO, "Sync modules already unload")
    }

}
