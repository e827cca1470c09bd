/*
 * Combines cleanup and update observation with a call that schedules an update after a delay.
 */
package tv.sync.syncdisplay.update

import tv.sync.syncdisplay.Cleanable

interface UpdateHandler : Cleanable, UpdateObservable {
    /**
     * UpdateManager reads the delay as seconds and does nothing when it is null.
     */
    fun update(delay: Long?)
}
