package tv.sync.syncdisplay

/**
 * What the SDK tells the host app (a campaign shown or closed...), with the campaign concerned.
 */
class SyncDisplayEvent(val type: String, val campaignId: String? = null)
