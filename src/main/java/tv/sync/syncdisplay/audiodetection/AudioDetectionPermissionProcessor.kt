/*
 * A chain handler that holds its Context only weakly and drops its accessor when destroyed.
 */
package tv.sync.syncdisplay.audiodetection

import android.content.Context

import java.lang.ref.WeakReference

import tv.sync.syncdisplay.accessor.DataAccessor

class AudioDetectionPermissionProcessor(context: Context, private var accessor: DataAccessor?) :
    AbstractAudioDetectionProcessorHandler() {

    private val context: WeakReference<Context> = WeakReference(context)

    override fun startProcess() {
        super.startProcess()
    }

    override fun destroy() {
        // Released before the rest of the chain is torn down.
        accessor = null
        super.destroy()
    }
}
