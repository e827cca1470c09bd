/*
 * Takes audio buffers posted as AUDIO_DATA messages and processes them on the looper's thread.
 */
package tv.sync.syncdisplay.audiodetection

import android.os.Handler
import android.os.Looper
import android.os.Message

import tv.sync.syncdisplay.Cleanable

class AudioDetectionThreadHandler(private var processor: AudioDetectionProcessor?, looper: Looper) :
    Handler(looper), Cleanable {

    companion object {
        const val AUDIO_DATA = 100
    }

    override fun handleMessage(msg: Message?) {
        when (msg?.what) {
            AUDIO_DATA -> {
                // Throws ClassCastException if the message object is not a ByteArray.
                val data = msg.obj as ByteArray
                processor?.process(data)
            }
        }
    }

    override fun destroy() {
        // After this call, queued audio messages are ignored.
        processor = null
    }
}
