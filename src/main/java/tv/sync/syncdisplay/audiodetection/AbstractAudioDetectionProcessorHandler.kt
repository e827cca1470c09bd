/*
 * A base class for chained audio-detection handlers. Each call is passed to the handler set with
 * setNextHandler, so the handlers must be linked before processing starts.
 */
package tv.sync.syncdisplay.audiodetection

abstract class AbstractAudioDetectionProcessorHandler : AbstractAudioDetectionProcessor() {

    protected var next: AbstractAudioDetectionProcessorHandler? = null

    fun setNextHandler(next: AbstractAudioDetectionProcessorHandler) {
        this.next = next
    }

    open fun addAudioDetection(audioDetectionProcessor: AbstractAudioDetectionProcessor?) {
        next?.addAudioDetection(audioDetectionProcessor)
    }

    open fun removeAudioDetection(audioDetectionProcessor: AbstractAudioDetectionProcessor?) {
        next?.removeAudioDetection(audioDetectionProcessor)
    }

    override fun startProcess() {
        super.startProcess()
        next?.startProcess()
    }

    override fun stopProcess() {
        super.stopProcess()
        next?.stopProcess()
    }

    /**
     * Only forwards the data and skips the base implementation; a subclass must override this to
     * act on the audio.
     */
    override fun process(data: ByteArray) {
        next?.process(data)
    }

    override fun destroy() {
        // Tears down only the rest of the chain and never calls the base destroy.
        next?.destroy()
    }
}
