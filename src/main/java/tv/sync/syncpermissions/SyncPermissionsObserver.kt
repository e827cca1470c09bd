package tv.sync.syncpermissions

interface SyncPermissionsObserver {
    fun handleRequestPermissionsResult(permissions: Array<out String>?, grantResults: IntArray?)
}
