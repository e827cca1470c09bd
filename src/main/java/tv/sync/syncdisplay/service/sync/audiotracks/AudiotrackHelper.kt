/*
 * Parses a binary sprite into samples and checks whether an audiotrack's sprite file exists on
 * disk. getSamples reads a little-endian 16-bit count, then splits the remaining bytes evenly into
 * that many records, each a 4-byte header followed by a data block.
 */
package tv.sync.syncdisplay.service.sync.audiotracks

import java.io.ByteArrayInputStream
import java.io.File
import java.nio.ByteBuffer
import java.nio.ByteOrder

class AudiotrackHelper {

    companion object {

        fun getSamples(sprite: ByteArray): MutableList<Sample>? {
            val inputStream = ByteArrayInputStream(sprite)

            val buf1 = ByteArray(2)
            inputStream.read(buf1)
            val byteBuffer1 = ByteBuffer.wrap(buf1)
            byteBuffer1.order(ByteOrder.LITTLE_ENDIAN)
            val count = byteBuffer1.short

            if (count <= 0) {
                return null
            }

            val list = ArrayList<Sample>(count.toInt())
            // Example: a count of 3 followed by 60 bytes gives 20-byte records (4 header and 16
            // data bytes); any remainder from the division is never read.
            val restStream = inputStream.available() / count

            // Records of 4 bytes or less hold no data, so an empty list is returned here rather
            // than null.
            if (restStream - 4 <= 0) {
                return list
            }

            val rest = ByteArray(restStream - 4)
            val buf2 = ByteArray(4)

            for (i in 1..count) {
                inputStream.read(buf2)
                inputStream.read(rest)

                // rest is reused on every pass, so each sample needs its own copy.
                list.add(Sample(rest.clone(), String(buf2)))
            }

            return list
        }

        fun isActive(audiotrack: Audiotrack?, baseFile: File?): Boolean {

            return audiotrack != null && baseFile != null &&
                    File(baseFile, "audiotracks/${audiotrack.id}/sprite.ssbin").exists()
        }

    }
}
