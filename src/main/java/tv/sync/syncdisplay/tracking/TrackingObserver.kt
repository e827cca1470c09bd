/*
 * Callback for receiving tracking data, which may arrive as null.
 */
package tv.sync.syncdisplay.tracking

interface TrackingObserver {
    fun onTrack(data: TrackData?)
}
