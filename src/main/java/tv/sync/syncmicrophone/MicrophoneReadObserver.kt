/*
 * Callback that receives a chunk of bytes read from the microphone.
 */
package tv.sync.syncmicrophone

interface MicrophoneReadObserver {
  fun onMicrophoneRead(data: ByteArray)
}
