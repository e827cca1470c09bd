package tv.sync.acr

/**
 * What the ACR engine found in a piece of audio: the id of the closest sample (as addSample gave
 * it, -1 for none) and how close it is, as a correlation up to 1.
 */
class DetectionResult {
    var id: Int = -1
    var correlation: Float = 0f
}
