/*
 * Wraps an AcrAdapter engine whose samples are added, processed or cleared through this class.
 * Each process call writes into one reused DetectionResult and then hands it to the delegate, if
 * one is set.
 */
package tv.sync.acr

class AcrManager(
    private var delegate: AcrManagerDelegate? = null
) {
    private val acrEngine = AcrAdapter()
    /**
     * The same instance is passed on every process call, so a delegate keeping data must copy it.
     */
    private val result = DetectionResult()

    fun initEngine(sampleRate: Int, channelCount: Int = 1) {
        acrEngine.initEngine(sampleRate, channelCount)
    }

    fun setDelegate(delegate: AcrManagerDelegate?) {
        this.delegate = delegate
    }

    fun addSample(sample: ByteArray): Int {
        return acrEngine.addSample(sample)
    }

    fun process(sample: ByteArray) {
        acrEngine.process(sample, result)
        // With no delegate set, the result is still computed but not reported.
        delegate?.handleAcrData(result)
    }

    fun clearSample() {
        acrEngine.clearSamples()
    }

    fun free() {
        acrEngine.free()
    }
}
