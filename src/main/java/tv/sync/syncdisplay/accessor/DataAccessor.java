package tv.sync.syncdisplay.accessor;

import tv.sync.syncdisplay.Cleanable;
import tv.sync.syncdisplay.service.sync.audiotracks.Audiotracks;
import tv.sync.syncdisplay.service.sync.campaigns.Campaigns;
import tv.sync.syncdisplay.service.sync.definitions.Definitions;
import tv.sync.syncdisplay.service.sync.settings.Settings;

/**
 * Interface for putting, getting and invalidating data to view
 */
public interface DataAccessor extends Cleanable {
    /**
     * Arguments are nullable; how a null is handled is left to each implementation.
     */
    void putSettings(Settings settings);

    void putCampaigns(Campaigns campaigns);

    void putAudiotracks(Audiotracks audiotracks);

    /**
     * Definitions, packages and sprite sheets are stored per campaign or audiotrack id, not as one
     * shared value.
     */
    void putDefinitions(String campaignId, Definitions definitions);

    void putPackage(String campaignId, byte[] packageData);

    void putSpriteSheet(String audiotrackId, byte[] spriteSheetData);

    /**
     * Only the three single-value types can be invalidated; per-id data has no invalidate call.
     */
    void invalidateSettings();

    void invalidateCampaigns();

    void invalidateAudiotracks();

    Settings getSettings();

    Audiotracks getAudiotracks();

    Campaigns getCampaigns();

    Definitions getDefinitions(String campaignId);

    byte[] getSpriteSheetData(String audiotrackId);

    /**
     * Set next accessor in chain.
     *
     * @param accessor next data accessor in chain
     */
    void setNextAccessor(DataAccessor accessor);
}
