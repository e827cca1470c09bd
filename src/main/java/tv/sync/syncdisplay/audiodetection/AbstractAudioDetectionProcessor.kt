package tv.sync.syncdisplay.audiodetection

/**
 * An audio detection: it handles the audio it is given between startProcess and stopProcess.
 */
abstract class AbstractAudioDetectionProcessor : AudioDetectionProcessor {
    @Volatile
    private var processing = false

    open fun startProcess() {
        processing = true
    }

    open fun stopProcess() {
        processing = false
    }

    fun isProcessing(): Boolean = processing

    abstract fun destroy()
}
