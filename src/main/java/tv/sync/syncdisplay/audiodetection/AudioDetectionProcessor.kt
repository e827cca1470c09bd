package tv.sync.syncdisplay.audiodetection

interface AudioDetectionProcessor {
    fun process(data: ByteArray)
}
