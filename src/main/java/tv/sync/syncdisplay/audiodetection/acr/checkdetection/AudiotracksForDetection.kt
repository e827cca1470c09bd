/*
 * Supplies the list of audiotracks that a detection pass should check.
 */
package tv.sync.syncdisplay.audiodetection.acr.checkdetection

import tv.sync.syncdisplay.service.sync.audiotracks.Audiotrack

interface AudiotracksForDetection {
    fun getAudiotracks(): List<Audiotrack>
}
