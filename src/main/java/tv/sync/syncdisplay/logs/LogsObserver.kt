/*
 * Callback interface that receives log entries one LogData at a time.
 */
package tv.sync.syncdisplay.logs

interface LogsObserver {
    fun onLog(log: LogData)
}
