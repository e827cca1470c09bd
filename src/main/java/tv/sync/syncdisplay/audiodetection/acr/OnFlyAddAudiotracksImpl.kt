package tv.sync.syncdisplay.audiodetection.acr

import java.lang.ref.WeakReference

import tv.sync.acr.AcrManager
import tv.sync.syncdisplay.service.sync.audiotracks.Audiotrack

/**
 * Implementation used by [OnFlyAudioDetection] to handle work with [AcrManager] when there is necessary to dynamically clear
 * and add new audiotracks for detection
 */
internal class OnFlyAddAudiotracksImpl(acrManager: AcrManager) {

    private val acrManager: WeakReference<AcrManager> = WeakReference(acrManager)

    /**
     * Clear and add audiotracks for detection to [AcrManager]
     * @param audiotracks - list of audiotracks
     */
    fun addAudiotracks(audiotracks: List<Audiotrack>) {
        // Clearing first makes each call replace the whole detection set instead of appending to
        // it.
        acrManager.get()?.clearSample()
        for (audiotrack in audiotracks) {
            audiotrack.samples?.let {
                for (sample in it) {
                    // If the manager has been collected, the id becomes null and the sample is not
                    // registered.
                    sample.id = acrManager.get()?.addSample(sample.data)
                }
            }
        }
    }

}
