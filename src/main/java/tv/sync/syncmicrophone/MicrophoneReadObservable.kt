package tv.sync.syncmicrophone

interface MicrophoneReadObservable {
  fun subscribe(observer: MicrophoneReadObserver)
  fun unsubscribe(observer: MicrophoneReadObserver)
  fun notifyMicrophoneRead(data: ByteArray)
}
