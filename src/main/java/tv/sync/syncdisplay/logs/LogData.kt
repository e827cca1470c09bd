package tv.sync.syncdisplay.logs

/**
 * One log line as observers get it.
 */
class LogData(val logType: LogsType, val level: Int, val message: String, val meta: Any?)
