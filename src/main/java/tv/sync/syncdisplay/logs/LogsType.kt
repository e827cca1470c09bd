package tv.sync.syncdisplay.logs

/**
 * The SDK's parts that log, with the tag they log under.
 */
enum class LogsType(val type: String) {
    GENERAL("SyncGeneral"),
    ACRMODULE("SyncAcr"),
    CAPPING("SyncCapping"),
    TRACKING("SyncTracking")
}
