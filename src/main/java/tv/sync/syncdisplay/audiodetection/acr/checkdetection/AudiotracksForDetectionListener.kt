/*
 * Receives each list of audiotracks that a detection pass produces.
 */
package tv.sync.syncdisplay.audiodetection.acr.checkdetection

import tv.sync.syncdisplay.service.sync.audiotracks.Audiotrack

interface AudiotracksForDetectionListener {
    fun onAudiotracksForDetection(audiotracks: List<Audiotrack>)
}
