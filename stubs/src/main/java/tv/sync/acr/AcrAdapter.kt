package tv.sync.acr

import kotlin.math.sqrt

/**
 * Stand-in for the local ACR engine, a device library that can't be had. It keeps the samples
 * added (16-bit little-endian PCM) and matches the recent audio against each of them, at every
 * offset, with a normalised correlation; the best sample and its correlation are the result.
 */
class AcrAdapter {
    private val samples = mutableListOf<ShortArray>()
    private var recent = ShortArray(0)

    fun initEngine(sampleRate: Int, channelCount: Int) {
        recent = ShortArray(0)
    }

    /** Returns the sample's id. */
    fun addSample(sample: ByteArray): Int {
        samples.add(pcm(sample))
        return samples.size - 1
    }

    fun process(data: ByteArray, result: DetectionResult) {
        val audio = recent + pcm(data)
        // Enough audio is kept for the longest sample to be found across two calls.
        val longest = samples.maxOfOrNull { it.size } ?: 0
        recent = audio.copyOfRange(maxOf(0, audio.size - longest - data.size / 2), audio.size)
        result.id = -1
        result.correlation = 0f
        samples.forEachIndexed { id, sample ->
            val correlation = correlation(sample, audio)
            if (result.id < 0 || correlation > result.correlation) {
                result.id = id
                result.correlation = correlation
            }
        }
    }

    fun clearSamples() {
        samples.clear()
    }

    fun free() {
        samples.clear()
        recent = ShortArray(0)
    }

    /** The best normalised correlation of the sample over the audio, at each offset where it fits. */
    private fun correlation(sample: ShortArray, audio: ShortArray): Float {
        if (sample.isEmpty() || audio.size < sample.size) return 0f
        val sampleEnergy = sample.sumOf { it.toDouble() * it }
        var windowEnergy = (0 until sample.size).sumOf { audio[it].toDouble() * audio[it] }
        var best = 0.0
        for (offset in 0..audio.size - sample.size) {
            if (offset > 0) {
                windowEnergy += audio[offset + sample.size - 1].toDouble() * audio[offset + sample.size - 1] -
                        audio[offset - 1].toDouble() * audio[offset - 1]
            }
            if (sampleEnergy <= 0 || windowEnergy <= 0) continue
            var product = 0.0
            for (i in sample.indices) product += sample[i].toDouble() * audio[offset + i]
            best = maxOf(best, product / sqrt(sampleEnergy * windowEnergy))
        }
        return best.toFloat()
    }

    private fun pcm(bytes: ByteArray) = ShortArray(bytes.size / 2) {
        ((bytes[2 * it].toInt() and 0xff) or (bytes[2 * it + 1].toInt() shl 8)).toShort()
    }
}
