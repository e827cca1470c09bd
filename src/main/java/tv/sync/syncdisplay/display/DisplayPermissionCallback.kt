/*
 * Single-method callback told whether display permission was granted.
 */
package tv.sync.syncdisplay.display

interface DisplayPermissionCallback {
    fun onDisplayPermission(granted: Boolean)
}
