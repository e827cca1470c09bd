/*
 * Writes log entries to the Android system log and drops those below the configured minimum level;
 * observer subscriptions are accepted but ignored.
 */
package tv.sync.syncdisplay.logs

import android.util.Log

class NativeLogsTransport(type: Int, level: Int) : AbstractLogsTransport(type, level) {

    override fun log(logType: LogsType, level: Int, message: String, meta: Any?) {
        // Android levels rise from VERBOSE to ERROR, so a minimum of ERROR lets only errors
        // through; ASSERT or unknown values pass this check but match no branch below.
        if (level >= this.level) {
            when (level) {
                Log.VERBOSE -> Log.v(logType.type, "$message\n$meta")
                Log.DEBUG -> Log.d(logType.type, "$message\n$meta")
                Log.INFO -> Log.i(logType.type, "$message\n$meta")
                Log.WARN -> Log.w(logType.type, "$message\n$meta")
                Log.ERROR -> Log.e(logType.type, "$message\n$meta")
            }
        }
    }

    override fun subscribe(observer: LogsObserver) {
        // ignored
    }

    override fun unsubscribe(observer: LogsObserver) {
        // ignored
    }
}
