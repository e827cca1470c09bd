/*
 * Starts recording only once RECORD_AUDIO is granted, and asks for the permission otherwise. When
 * the permission is missing, the requested parameters are saved in fields and a request is made
 * with this object as the observer. handleRequestPermissionsResult then starts the base recording
 * with those saved values and reports the outcome to the delegate. The context and the delegate
 * are held through weak references.
 */
package tv.sync.syncmicrophone

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import androidx.core.content.ContextCompat
import java.lang.ref.WeakReference
import tv.sync.syncpermissions.SyncPermissions
import tv.sync.syncpermissions.SyncPermissionsObserver

class MicrophoneWithRecordPermission constructor(
  context: Context)
  : AbstractMicrophoneHandler(), SyncPermissionsObserver
{
  private val context: WeakReference<Context> = WeakReference(context)
  private var delegate: WeakReference<MicrophoneDelegate>? = null

  private var sampleRate: Int = 0
  private var bufferSize: Int = 0
  private var channelCount: Int = 0

  override fun startRecording(sampleRate: Int, bufferSize: Int, channelCount: Int) {
    // If the context has been collected, the check yields null, which never equals
    // PERMISSION_GRANTED, so the request branch runs.
    if (context.get()?.let {
      ContextCompat.checkSelfPermission(it, Manifest.permission.RECORD_AUDIO)
    } == PackageManager.PERMISSION_GRANTED) {
      super.startRecording(sampleRate, bufferSize, channelCount)
    } else {
      // These are stored so the permission callback can start recording later with the same
      // settings.
      this.sampleRate = sampleRate
      this.bufferSize = bufferSize
      this.channelCount = channelCount

      val permissions = SyncPermissions.getInstance(context.get()!!)
      permissions.requestPermissions(context.get()!!, arrayOf(Manifest.permission.RECORD_AUDIO), this)
    }
  }

  override fun setDelegate(delegate: MicrophoneDelegate) {
    this.delegate = WeakReference(delegate)
    super.setDelegate(delegate)
  }

  override fun handleRequestPermissionsResult(permissions: Array<out String>?, grantResults: IntArray?) {
    // Counts as granted only when permissions is non-null and the first grant result is
    // PERMISSION_GRANTED. A null or empty result array counts as denied.
    val isGranted = if (permissions != null) grantResults?.let { mic ->
      mic.isNotEmpty() && mic[0] == PackageManager.PERMISSION_GRANTED
    } ?: false else false

    if (permissions?.isNotEmpty() == true && permissions[0] == Manifest.permission.RECORD_AUDIO) {
      if (isGranted) {
        super.startRecording(sampleRate, bufferSize, channelCount)
      }
    }
    // The delegate gets the status even when the first permission was not RECORD_AUDIO.
    delegate?.get()?.onMicrophonePermissionStatus(isGranted)
  }
}
