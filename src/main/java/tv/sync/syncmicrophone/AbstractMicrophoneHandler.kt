package tv.sync.syncmicrophone

import android.media.AudioFormat
import android.media.AudioRecord
import android.media.MediaRecorder

/**
 * Records 16-bit PCM from the microphone on a MicrophoneThread, whose reads go to the delegate.
 */
abstract class AbstractMicrophoneHandler {
  private var delegate: MicrophoneDelegate? = null
  private var thread: MicrophoneThread? = null

  open fun setDelegate(delegate: MicrophoneDelegate) {
    this.delegate = delegate
  }

  open fun startRecording(sampleRate: Int, bufferSize: Int, channelCount: Int) {
    stopRecording()
    val channels = if (channelCount > 1) AudioFormat.CHANNEL_IN_STEREO else AudioFormat.CHANNEL_IN_MONO
    val audioRecord = AudioRecord(MediaRecorder.AudioSource.MIC, sampleRate, channels, AudioFormat.ENCODING_PCM_16BIT, bufferSize)
    thread = MicrophoneThread(audioRecord, ByteArray(bufferSize), bufferSize).apply {
      delegate?.let { subscribe(it) }
      start()
    }
  }

  /** The thread stops reading, then stops and releases the recorder. */
  open fun stopRecording() {
    thread?.interrupt()
    thread = null
  }
}
