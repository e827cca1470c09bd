/*
 * Base for log sinks: each carries a bit-flag type that SyncLog uses for routing, plus a minimum
 * level that defaults to errors.
 */
package tv.sync.syncdisplay.logs

import android.util.Log
import tv.sync.syncdisplay.Cleanable

abstract class AbstractLogsTransport(val transportType: Int, protected val level: Int = Log.ERROR) : Cleanable,
    LogObservable {

    abstract fun log(logType: LogsType, level: Int, message: String, meta: Any? = null)

    override fun destroy() {
        // Nothing to release by default
    }
}
