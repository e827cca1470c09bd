/*
 * Chooses a recording sample rate. It uses the device's reported output sample rate where the
 * platform provides one, and otherwise a rate from a fixed list that AudioRecord accepts.
 */
package tv.sync.syncmicrophone

import android.content.Context
import android.media.AudioFormat
import android.media.AudioManager
import android.media.AudioRecord
import android.os.Build

open class SyncMicrophoneHelper {
  companion object {
    /**
     * Answer an appropriate sample rate for recording.
     */
    fun getSampleRate(context: Context, channelCount: Int = 1): Int {
      val rates = intArrayOf(8000, 11025, 16000, 22050, 44100)
      val audioService = context.getSystemService(Context.AUDIO_SERVICE) as AudioManager

      // suggested rate for ANDROID 17 and above
      var sampleRate =
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
          // A missing property becomes -1, which triggers the fallback scan below.
          audioService.getProperty(AudioManager.PROPERTY_OUTPUT_SAMPLE_RATE)
            ?.toInt()
            ?: -1
        } else {
          -1
        }

      if (sampleRate < 0) {
        // fall back method for suggested rate
        for (rate in rates) {
          // Each accepted rate overwrites the one before it, so the highest accepted rate wins.
          // For example, if 44100 is rejected but 22050 is accepted, the result is 22050. If no
          // rate is accepted, -1 is returned.
          if (AudioRecord.getMinBufferSize(rate, channelCount, AudioFormat.ENCODING_PCM_16BIT) > 0) {
            sampleRate = rate
          }
        }
      }
      return sampleRate
    }
  }

}
