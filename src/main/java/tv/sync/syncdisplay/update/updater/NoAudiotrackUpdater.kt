/*
 * Keeps BaseUpdater's behaviour except that it always reports no audiotrack update needed, so
 * update() never runs the audiotrack or sprite sheet step.
 */
package tv.sync.syncdisplay.update.updater

import android.content.Context
import tv.sync.syncdisplay.accessor.DataAccessor
import tv.sync.syncdisplay.service.sync.SyncService

class NoAudiotrackUpdater(
    context: Context,
    appId: String,
    service: SyncService?,
    accessor: DataAccessor?,
    listener: UpdaterListener? = null
) :
    BaseUpdater(context, appId, service, accessor, listener) {

    override fun audiotracksNeedUpdate(): Boolean {
        return false
    }
}
