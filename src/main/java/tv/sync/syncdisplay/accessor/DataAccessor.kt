package tv.sync.syncdisplay.accessor

import tv.sync.syncdisplay.Cleanable
import tv.sync.syncdisplay.service.sync.audiotracks.Audiotracks
import tv.sync.syncdisplay.service.sync.campaigns.Campaigns
import tv.sync.syncdisplay.service.sync.definitions.Definitions
import tv.sync.syncdisplay.service.sync.settings.Settings

/**
 * Interface for putting, getting and invalidating data to view
 */
interface DataAccessor : Cleanable {

    /**
     * Arguments are nullable; how a null is handled is left to each implementation.
     */
    fun putSettings(settings: Settings?)

    fun putCampaigns(campaigns: Campaigns?)

    fun putAudiotracks(audiotracks: Audiotracks?)

    /**
     * Definitions, packages and sprite sheets are stored per campaign or audiotrack id, not as one
     * shared value.
     */
    fun putDefinitions(campaignId: String?, definitions: Definitions?)

    fun putPackage(
        campaignId: String?,
        packageData: ByteArray?
    )

    fun putSpriteSheet(
        audiotrackId: String?,
        spriteSheetData: ByteArray?
    )

    /**
     * Only the three single-value types can be invalidated; per-id data has no invalidate call.
     */
    fun invalidateSettings()

    fun invalidateCampaigns()

    fun invalidateAudiotracks()

    fun getSettings(): Settings?

    fun getAudiotracks(): Audiotracks?

    fun getCampaigns(): Campaigns?

    fun getDefinitions(campaignId: String?): Definitions?

    fun getSpriteSheetData(audiotrackId: String?): ByteArray?

    /**
     * Set next accessor in chain.
     *
     * @param accessor next data accessor in chain
     */
    fun setNextAccessor(accessor: DataAccessor?)
}
