package tv.sync.syncmicrophone

/**
 * Hears what the microphone reads, and whether the user let it record.
 */
interface MicrophoneDelegate : MicrophoneReadObserver {
  fun onMicrophonePermissionStatus(granted: Boolean)
}
