/*
 * Routes campaigns either to immediate display through the handler chain or into a spin-out queue,
 * and drains that queue on a timer. display passes on at most one campaign, and only when no
 * campaign is pending or open, nothing is paused, the campaign is not capped and the start delay
 * has passed. Other campaigns go into spinOut, which a single-thread scheduled task then runs
 * repeatedly. spinOut reports back through onNextCampaignToDisplay, which forwards to the
 * listener, and through onNoMoreSpinOutElement, which stops the timer. Display status updates
 * pause the timer while a campaign is pending or open, and the paused flag is shared by display
 * and the scheduler callbacks.
 */
package tv.sync.syncdisplay.display

import android.content.Context

import java.util.concurrent.Executors
import java.util.concurrent.ScheduledExecutorService
import java.util.concurrent.ScheduledFuture
import java.util.concurrent.TimeUnit

import tv.sync.syncdisplay.accessor.DataAccessor
import tv.sync.syncdisplay.capping.CappingHandler
import tv.sync.syncdisplay.display.DisplayManager.DisplayState
import tv.sync.syncdisplay.informations.SyncInformations
import tv.sync.syncdisplay.logs.LogsType
import tv.sync.syncdisplay.logs.SyncLog
import tv.sync.syncdisplay.service.sync.campaigns.Campaign

/**
 * Handle the spinout displaying process.
 */
class DisplayHandlerSpinOut : AbstractDisplayHandler, DisplayObserver,
    SpinOutListener {

    private var cappingHandler: CappingHandler?
    private var displayStatus: DisplayStatus? = null
    private var listener: DisplaySpinOutListener?
    private var accessor: DataAccessor?
    private var futureScheduler: ScheduledFuture<*>? = null
    private var executor: ScheduledExecutorService? = null
    private val spinOut: DisplaySpinOut
    private var paused = false

    constructor(context: Context, accessor: DataAccessor?, cappingHandler: CappingHandler?, listener: DisplaySpinOutListener?): super() {
        spinOut = DisplaySpinOutImpl(context,  accessor, cappingHandler, this)
        this.accessor = accessor
        this.cappingHandler = cappingHandler
        this.listener = listener
    }

    private fun startScheduler(initialDelay: Long) {
        // Leaves a live schedule in place, so repeated queue additions don't restart its
        // countdown; a done or cancelled future is replaced.
        if (futureScheduler != null && (futureScheduler != null && !futureScheduler!!.isDone())) return
        var frequency = (accessor?.settings?.waitingPrintsInterval ?: 30).toLong()
        if (frequency <= 0) {
            // Fall back to the default delay
            frequency = 30L
        }
        // Each start creates its own single-thread executor, shut down when it stops. The delay is
        // counted from the end of the previous run.
        executor?.shutdown()
        executor = Executors.newSingleThreadScheduledExecutor()
        futureScheduler =
            executor!!.scheduleWithFixedDelay(
                spinOut,
                initialDelay, frequency, TimeUnit.SECONDS
            )
    }

    private fun stopScheduler() {
        // cancel(true) may interrupt a run in progress, and shutdownNow then ends the executor
        // thread, so no later run fires.
        if (futureScheduler != null) futureScheduler!!.cancel(true)
        futureScheduler = null
        executor?.shutdownNow()
        executor = null
    }

    override fun display(campaigns: List<Campaign>?, trigger: String?, metadatas: Map<String, Any>?) {
        if (campaigns == null) return
        var isToLive: Campaign? = null
        // With no recorded start time, the fallback "0" makes deltaTime the seconds since the
        // epoch, so the delayBeforeDisplay check never holds. Example: started 10 s ago with
        // delayBeforeDisplay 60 gives 10 < 60, so the campaign is queued.
        val startTime = SyncInformations.getInformation("startTime") ?: "0"
        val deltaTime = (System.currentTimeMillis() - startTime.toLong()) / 1000
        val len = campaigns.size
        for (i in 0 until len) {
            val campaign = campaigns.get(i)
            val capped = cappingHandler?.let {
                it.isCapped(campaign)
            } ?: false
            if (capped) {
                SyncLog.log(
                    LogsType.CAPPING, 3,
                    "Campaign capped",
                    "Sdk want to display a campaignId but was capped\n" +
                            "- id: " + campaign.id + "\n" +
                            "- name: " + campaign.name
                )
            }
            // Once isToLive is set, every later campaign takes this branch, so only the first
            // campaign passing all checks is displayed directly.
            if (displayStatus?.state === DisplayState.TO_BE_DISPLAY ||
                displayStatus?.state === DisplayState.OPENED ||
                paused ||
                capped ||
                (isToLive != null) ||
                deltaTime < (accessor?.settings?.delayBeforeDisplay ?: 0)
            ) {
                // Skips queuing the campaign that is currently pending or opened, so it is not
                // queued again while shown.
                if (displayStatus?.campaignId != campaign.id) {
                    val displayData = DisplayData()
                    displayData.campaignId = campaign.id
                    displayData.trigger = trigger
                    displayData.metadatas = metadatas
                    spinOut.add(displayData)
                }
            } else isToLive = campaign
        }
        if (isToLive != null) {
            // Queued campaigns are not sent here; they reach the listener later through
            // onNextCampaignToDisplay.
            super.display(listOf(isToLive), trigger, metadatas)
        }
    }

    private fun effectivePause() {
        paused = true
        stopScheduler()
    }

    private fun effectiveResume(delay: Long = 0) {
        paused = false
        startScheduler(delay)
    }

    override fun pause() {
        effectivePause()
        super.pause()
    }

    override fun resume() {
        effectiveResume()
        super.resume()
    }

    override fun onCampaignAddToSpinOut(size: Int) {
        // The 30-second initial delay applies only when no schedule is already running; while
        // paused, queued campaigns wait for a resume.
        if (!paused && size > 0) startScheduler(30)
    }

    override fun onNextCampaignToDisplay(data: DisplayData?) {
        if (data == null || data.campaignId == null) return
        listener?.let {
            it.onCampaignToDisplay(data)
        }
    }

    override fun onNoMoreSpinOutElement() {
        stopScheduler()
    }

    override fun setNextHandler(nextHandler: AbstractDisplayHandler) {
        super.setNextHandler(nextHandler)
        // Display status callbacks are registered only once a next handler is set, so before that,
        // status changes do not pause or resume the timer.
        subscribe(this)
    }

    override fun onDisplayStatus(status: DisplayStatus?) {
        if (status?.state === DisplayState.TO_BE_DISPLAY ||
            status?.state === DisplayState.OPENED) {
            // Kept so display can queue new campaigns while this one is shown and skip queuing
            // this same id.
            this.displayStatus = status
            effectivePause()
        } else {
            // Any other state, including a null status, clears the stored status and restarts the
            // timer after 30 seconds.
            displayStatus = null
            effectiveResume(30)
        }
    }

    override fun destroy() {
        // Unsubscribing first keeps a late status callback from restarting the scheduler while it
        // is being torn down.
        unsubscribe(this)
        displayStatus = null
        accessor = null
        cappingHandler = null
        futureScheduler?.let {
            it.cancel(true)
        }
        executor?.shutdownNow()
        executor = null
        spinOut.destroy()
        super.destroy()
    }
}
