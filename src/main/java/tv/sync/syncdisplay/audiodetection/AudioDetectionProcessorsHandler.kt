package tv.sync.syncdisplay.audiodetection

import java.util.concurrent.CopyOnWriteArrayList

/**
 * The chain's last link: it keeps the audio detections added to the chain and gives each of them
 * the audio; one added while the chain processes starts at once.
 */
class AudioDetectionProcessorsHandler : AbstractAudioDetectionProcessorHandler() {
    private val processors = CopyOnWriteArrayList<AbstractAudioDetectionProcessor>()

    override fun addAudioDetection(audioDetectionProcessor: AbstractAudioDetectionProcessor?) {
        if (audioDetectionProcessor != null && processors.addIfAbsent(audioDetectionProcessor) && isProcessing()) {
            audioDetectionProcessor.startProcess()
        }
    }

    override fun removeAudioDetection(audioDetectionProcessor: AbstractAudioDetectionProcessor?) {
        processors.remove(audioDetectionProcessor)
    }

    override fun startProcess() {
        super.startProcess()
        processors.forEach { it.startProcess() }
    }

    override fun stopProcess() {
        super.stopProcess()
        processors.forEach { it.stopProcess() }
    }

    override fun process(data: ByteArray) {
        processors.forEach { it.process(data) }
    }

    override fun destroy() {
        processors.forEach { it.destroy() }
        processors.clear()
    }
}
