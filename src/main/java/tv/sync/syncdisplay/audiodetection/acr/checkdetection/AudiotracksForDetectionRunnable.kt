/*
 * Runs one pass: it fetches audiotracks from the source and hands them to the listener, unless the
 * listener has been garbage collected.
 */
package tv.sync.syncdisplay.audiodetection.acr.checkdetection

import java.lang.ref.WeakReference

class AudiotracksForDetectionRunnable(
    private val audiotrackForDetection:AudiotracksForDetection,
    listener:AudiotracksForDetectionListener
) :Runnable {
    private val listener = WeakReference<AudiotracksForDetectionListener>(listener)

    override fun run() {
        // If the listener is gone, the source isn't queried. Any exception is caught so that one
        // failing run doesn't cancel a fixed-delay schedule.
        try {
            listener.get()?.onAudiotracksForDetection(audiotrackForDetection.getAudiotracks())
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
