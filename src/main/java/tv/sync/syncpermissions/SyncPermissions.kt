package tv.sync.syncpermissions

import android.content.Context
import android.content.Intent

/**
 * Asks the user for runtime permissions from outside an activity: SyncPermissionsActivity makes
 * the request and its answer goes to the observer.
 */
class SyncPermissions private constructor() {
    private var observer: SyncPermissionsObserver? = null

    fun requestPermissions(context: Context, permissions: Array<String>, observer: SyncPermissionsObserver) {
        this.observer = observer
        context.startActivity(Intent(context, SyncPermissionsActivity::class.java)
            .putExtra(PERMISSIONS, permissions)
            .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
    }

    internal fun onRequestPermissionsResult(permissions: Array<out String>?, grantResults: IntArray?) {
        val observer = this.observer
        this.observer = null
        observer?.handleRequestPermissionsResult(permissions, grantResults)
    }

    companion object {
        internal const val PERMISSIONS = "tv.sync.syncpermissions.PERMISSIONS"
        private var instance: SyncPermissions? = null

        @Synchronized
        fun getInstance(context: Context): SyncPermissions = instance ?: SyncPermissions().also { instance = it }
    }
}
