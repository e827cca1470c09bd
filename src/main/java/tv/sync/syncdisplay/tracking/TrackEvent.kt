package tv.sync.syncdisplay.tracking

/**
 * The tracked events, as the tracking API names them.
 */
enum class TrackEvent(val type: String) {
    PRINT("print")
}
