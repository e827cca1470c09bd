package tv.sync.syncdisplay.display

import android.content.Context
import tv.sync.syncdisplay.accessor.DataAccessor
import tv.sync.syncdisplay.capping.CappingHandler

/** Hears the spin-out queue: an element added, the next one to show, none left. */
interface SpinOutListener {
    fun onCampaignAddToSpinOut(size: Int)

    fun onNextCampaignToDisplay(data: DisplayData?)

    fun onNoMoreSpinOutElement()
}

/**
 * The campaigns that could not be shown when asked (another was on screen, capped...): each run
 * hands on the oldest that is neither expired (settings' waitingPrintsExpiration, seconds) nor
 * capped.
 */
class DisplaySpinOutImpl(
    context: Context,
    private val accessor: DataAccessor?,
    private val cappingHandler: CappingHandler?,
    private val listener: SpinOutListener
) : DisplaySpinOut {
    private val queue = ArrayList<SpinOutData>()

    @Synchronized
    override fun add(data: DisplayData?) {
        data ?: return
        queue.removeAll { it.data?.campaignId == data.campaignId }
        queue.add(SpinOutData(data, System.currentTimeMillis()))
        listener.onCampaignAddToSpinOut(queue.size)
    }

    override fun run() {
        clean()
        val next = synchronized(this) {
            val campaigns = accessor?.campaigns
            val ready = queue.firstOrNull { waiting ->
                val campaign = campaigns?.getCampaign(waiting.data?.campaignId)
                campaign != null && cappingHandler?.isCapped(campaign) != true
            }
            ready?.let { queue.remove(it) }
            ready
        }
        if (next != null) {
            listener.onNextCampaignToDisplay(next.data)
        }
        if (synchronized(this) { queue.isEmpty() }) {
            listener.onNoMoreSpinOutElement()
        }
    }

    /** Drops the elements older than the settings allow. */
    @Synchronized
    override fun clean() {
        val expiration = accessor?.settings?.waitingPrintsExpiration ?: 0
        if (expiration > 0) {
            val now = System.currentTimeMillis()
            queue.removeAll { now - it.time > expiration * 1000L }
        }
    }

    @Synchronized
    override fun destroy() {
        queue.forEach { it.destroy() }
        queue.clear()
    }
}
