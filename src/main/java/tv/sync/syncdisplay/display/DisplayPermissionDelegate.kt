/*
 * Asked whether to display, answering through the supplied callback instead of returning.
 */
package tv.sync.syncdisplay.display

interface DisplayPermissionDelegate {
    fun shouldDisplay(callback: DisplayPermissionCallback)
}
