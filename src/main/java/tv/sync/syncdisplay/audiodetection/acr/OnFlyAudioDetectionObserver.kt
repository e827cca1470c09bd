/*
 * Callback for ACR detections that pass OnFlyAudioDetection's correlation threshold.
 */
package tv.sync.syncdisplay.audiodetection.acr

import tv.sync.acr.DetectionResult

interface OnFlyAudioDetectionObserver {

    fun onAudiotrackDetected(result: DetectionResult)

}
