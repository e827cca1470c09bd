/*
 * Reads audio from an AudioRecord on its own thread and passes the buffer to subscribed observers
 * after each read that returns data. Subscribing, unsubscribing and notifying all lock the same
 * synchronized list, so observers can change while the loop runs. The loop continues until the
 * thread is interrupted. The recorder is then stopped, released and cleared, which also happens
 * when recording never reached the recording state.
 */
package tv.sync.syncmicrophone

import android.media.AudioRecord
import java.util.Collections

class MicrophoneThread constructor(
  private var audioRecord: AudioRecord?,
  private var buffer: ByteArray,
  private var bufferSize: Int)
  : Thread("SyncMicrophone-thread"), MicrophoneReadObservable
{
  private val observers = Collections.synchronizedList(mutableListOf<MicrophoneReadObserver>())

  override fun subscribe(observer: MicrophoneReadObserver) {
    synchronized(observers) {
      if (!observers.contains(observer)) {
        observers.add(observer)
      }
    }
  }

  override fun unsubscribe(observer: MicrophoneReadObserver) {
    synchronized(observers) {
      if (observers.contains(observer)) {
        observers.remove(observer)
      }
    }
  }

  override fun notifyMicrophoneRead(data: ByteArray) {
    synchronized(observers) {
      for (observer in observers) {
        // Observers run on this recording thread while the list lock is held. A slow observer
        // delays the next read and blocks subscribe and unsubscribe.
        observer.onMicrophoneRead(data)
      }
    }
  }

  override fun run() {
    try {
      audioRecord?.startRecording()
      if (audioRecord?.recordingState == AudioRecord.RECORDSTATE_RECORDING) {
        while (!isInterrupted) {
          val read = audioRecord?.read(buffer, 0, bufferSize) ?: -1
          if (read > 0) {
            // The same buffer is handed over each time and is overwritten by the next read.
            // Observers get the whole array, with no count of the bytes just read.
            notifyMicrophoneRead(buffer)
          }
        }
      }
      audioRecord?.stop()

      audioRecord?.release()
      audioRecord = null
    }
    catch (exception: InterruptedException) {
      // interrupted: the thread simply ends
    }
  }
}
