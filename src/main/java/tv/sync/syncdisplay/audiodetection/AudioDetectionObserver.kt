/*
 * Callbacks for two outcomes: a matched Audiotrack, or remote AcrData.
 */
package tv.sync.syncdisplay.audiodetection

import tv.sync.remoteacr.asign.AcrData
import tv.sync.syncdisplay.service.sync.audiotracks.Audiotrack

interface AudioDetectionObserver {
    fun onAcrDetected(audiotrack: Audiotrack)
    fun onRemoteAcrDetected(data: AcrData)
}
