package tv.sync.remoteacr

import android.util.Log

/**
 * The remote ACR module's log, at an android.util.Log level.
 */
object RemoteAcrLog {
    fun log(tag: String, level: Int, message: String) {
        Log.println(level, tag, message)
    }
}
