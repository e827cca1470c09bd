/*
 * Caches settings, campaigns, audiotracks and per-campaign definitions in memory, in front of a
 * next accessor in a chain. Each put stores the value locally and then forwards it down the chain.
 * Package and sprite sheet bytes are never cached and pass straight through. Each get serves the
 * cached value and asks the next accessor only when the cache is null. The invalidate methods
 * empty the cache alone, so the next get reloads from further down the chain.
 */
package tv.sync.syncdisplay.accessor

import tv.sync.syncdisplay.service.sync.audiotracks.Audiotracks
import tv.sync.syncdisplay.service.sync.campaigns.Campaigns
import tv.sync.syncdisplay.service.sync.definitions.Definitions
import tv.sync.syncdisplay.service.sync.settings.Settings

class InMemoryDataAccessor : AbstractDataAccessor() {

    private var settings: Settings? = null
    private var campaigns: Campaigns? = null
    private var audiotracks: Audiotracks? = null
    /**
     * Keyed by campaign id. A key can hold null when a lookup down the chain found nothing.
     */
    private var definitions: MutableMap<String, Definitions?> = HashMap()

    override fun putSettings(settings: Settings?) {
        this.settings = settings
        next?.putSettings(settings)
    }

    override fun putCampaigns(campaigns: Campaigns?) {
        this.campaigns = campaigns
        next?.putCampaigns(campaigns)
    }

    override fun putAudiotracks(audiotracks: Audiotracks?) {
        this.audiotracks = audiotracks
        next?.putAudiotracks(audiotracks)
    }

    override fun putDefinitions(campaignId: String?, definitions: Definitions?) {
        // A null id or null definitions is dropped: it is neither cached nor forwarded.
        if (campaignId != null && definitions != null) {
            this.definitions[campaignId] = definitions
            next?.putDefinitions(campaignId, definitions)
        }
    }

    override fun putPackage(campaignId: String?, packageData: ByteArray?) {
        next?.putPackage(campaignId, packageData)
    }

    override fun putSpriteSheet(audiotrackId: String?, spriteSheetData: ByteArray?) {
        next?.putSpriteSheet(audiotrackId, spriteSheetData)
    }

    override fun getSettings(): Settings? {
        if (settings == null) settings = next?.getSettings()
        return settings
    }

    override fun getAudiotracks(): Audiotracks? {
        if (audiotracks == null) audiotracks = next?.getAudiotracks()
        return audiotracks
    }

    override fun getCampaigns(): Campaigns? {
        if (campaigns == null) campaigns = next?.getCampaigns()
        return campaigns
    }

    override fun getDefinitions(campaignId: String?): Definitions? {
        if (campaignId != null) {
            // A cached null counts as a miss, so a campaign with no definitions is asked for again
            // on every call.
            if (definitions.containsKey(campaignId) && definitions[campaignId] != null) {
                return definitions[campaignId]
            }
            val newValueDefinition = next?.getDefinitions(campaignId)
            // Whatever comes back is cached, null included. Because of the check above, a cached
            // null never blocks a later retry.
            definitions[campaignId] = newValueDefinition
            return newValueDefinition
        }
        return null
    }

    override fun getSpriteSheetData(audiotrackId: String?): ByteArray? =
        next?.getSpriteSheetData(audiotrackId)

    override fun invalidateSettings() {
        settings = null
    }

    override fun invalidateCampaigns() {
        campaigns = null
        // Definitions belong to campaigns, so they are cleared with them and reloaded per campaign
        // on the next get.
        definitions.clear()
    }

    override fun invalidateAudiotracks() {
        audiotracks = null
    }

    override fun destroy() {
        settings = null
        campaigns = null
        audiotracks = null
        definitions.clear()
        // Local state is cleared before the base class runs its own teardown.
        super.destroy()
    }
}
