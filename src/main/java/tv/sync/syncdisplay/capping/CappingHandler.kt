package tv.sync.syncdisplay.capping

import tv.sync.syncdisplay.service.sync.campaigns.Campaign

/**
 * Whether a campaign may not be shown now (capped).
 */
interface CappingHandler {
    fun isCapped(campaign: Campaign): Boolean
}

/**
 * A link of the capping chain: a campaign is capped when this link or a later one caps it.
 */
abstract class AbstractCappingHandler : CappingHandler {
    private var nextHandler: AbstractCappingHandler? = null

    fun setNext(handler: AbstractCappingHandler) {
        nextHandler = handler
    }

    /** This link's own rule. */
    protected abstract fun capped(campaign: Campaign, now: Long): Boolean

    override fun isCapped(campaign: Campaign): Boolean =
        capped(campaign, System.currentTimeMillis()) || nextHandler?.isCapped(campaign) == true
}

/**
 * The app's capping over all campaigns' displays (settings: the least time between two, the most
 * within an interval) and the campaigns the app has reached the objective of.
 */
class AppCapping(private val accessor: tv.sync.syncdisplay.accessor.DataAccessor?, private val cache: CappingCache) :
    AbstractCappingHandler() {
    override fun capped(campaign: Campaign, now: Long): Boolean {
        val settings = accessor?.settings ?: return CappingHelper.objectiveReached(campaign)
        val displays = cache.getAll()
        return CappingHelper.objectiveReached(campaign)
                || CappingHelper.underMinDelta(settings.cappingDelta, now, displays)
                || CappingHelper.maxSurfaceReached(CappingHelper.getNbSurfaceByPeriodicity(settings.cappingInterval, now, displays),
                    settings.cappingMaxSurface)
    }
}

/**
 * A campaign's own capping over its displays: the least time between two, the most within its
 * interval and, when its displays count as surfaces, the most in all.
 */
class CampaignCapping(private val cache: CappingCache, private val countSurfaces: Boolean = true) : AbstractCappingHandler() {
    override fun capped(campaign: Campaign, now: Long): Boolean {
        val displays = cache.get(campaign.id)
        if (CappingHelper.underMinDelta(campaign.cappingMinDeltaIntervalForSurface, now, displays)) {
            return true
        }
        if (!countSurfaces) {
            return false
        }
        val inInterval = displays.filter { now - it < 1000L * campaign.cappingIntervalInSeconds }
        return CappingHelper.underPeriodicitySurface(campaign.cappingMaxSurfacePerInterval, inInterval)
                || CappingHelper.maxSurfaceReached(displays.size, campaign.cappingMaxSurface)
    }
}
