/*
 * Process-wide dispatcher that sends each log call to registered transports on a ThreadManager
 * executor. Transports are keyed by a bit flag, with at most one per flag, and each call selects
 * its targets with a bitmask. Nothing is submitted while logging is disabled, which is the initial
 * state.
 */
package tv.sync.syncdisplay.logs

import java.util.Collections
import tv.sync.syncdisplay.ThreadManager

object SyncLog  {
    const val NATIVE = 1
    const val IN_APP = 1 shl 1
    const val ALL = NATIVE or IN_APP

    private var enable: Boolean = false
    private val objLock = Any()

    private val transports = Collections.synchronizedList(mutableListOf<AbstractLogsTransport>())

    fun enableLog(enable: Boolean) {
        synchronized(objLock) { this.enable = enable }
    }

    fun addTransport(transportToAdd: AbstractLogsTransport) {
        synchronized(transports) {
            var isPresent = false
            for (transport in transports) {
                // A transport whose type is already registered is dropped, not swapped in.
                if (transport.transportType == transportToAdd.transportType) {
                    isPresent = true
                    break
                }
            }

            if (!isPresent)
                transports.add(transportToAdd)
        }
    }

    fun removeTransport(transportType: Int) {
        synchronized(transports) {
            transports.removeAll { it.transportType == transportType }
        }
    }

    fun log(logType: LogsType, level: Int, message: String, meta: Any? = null, transportType: Int = ALL) {
        synchronized(transports) {
            if (enable) {
                ThreadManager.syncLog.submit(Runnable {
                    transports.forEach {
                        // Bit test, for example: ALL (3) and NATIVE (1) gives 1, and 1 >= 1
                        // passes; IN_APP (2) and NATIVE (1) gives 0, which fails.
                        if (transportType and it.transportType >= it.transportType)
                            it.log(logType, level, message, meta)
                    }
                })
            }
        }
    }

    /** An event of a module, at debug level unless told. */
    fun log(logType: LogsType, event: String, level: Int = android.util.Log.DEBUG) {
        log(logType, level, event)
    }

    fun destroy() {
        synchronized(transports) {
            transports.forEach { it.destroy() }
            transports.clear()
        }
    }
}
