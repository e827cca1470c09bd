package tv.sync.syncdisplay.display

/**
 * Where a campaign's display is (opened, closed, no ad...), with what started it.
 */
class DisplayStatus(
    val state: DisplayManager.DisplayState,
    val campaignId: String?,
    val trigger: String?,
    val metadatas: Map<String, Any>?
)

/** A campaign waiting to be displayed, with what started it. */
class DisplayData {
    var campaignId: String? = null
    var trigger: String? = null
    var metadatas: Map<String, Any>? = null
}
