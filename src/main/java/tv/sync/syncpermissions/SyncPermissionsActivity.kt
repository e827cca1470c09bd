package tv.sync.syncpermissions

import android.app.Activity
import android.os.Bundle
import androidx.core.app.ActivityCompat

/**
 * A see-through activity that asks for the permissions it is started with, hands the answer to
 * SyncPermissions and finishes.
 */
class SyncPermissionsActivity : Activity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (savedInstanceState == null) {
            ActivityCompat.requestPermissions(this, intent.getStringArrayExtra(SyncPermissions.PERMISSIONS) ?: emptyArray(), REQUEST)
        }
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        SyncPermissions.getInstance(this).onRequestPermissionsResult(permissions, grantResults)
        finish()
    }

    private companion object {
        const val REQUEST = 1
    }
}
