/*
 * Callback receiving the DetectionResult after each AcrManager process call.
 */
package tv.sync.acr

interface AcrManagerDelegate {
    fun handleAcrData(data: DetectionResult)
}
