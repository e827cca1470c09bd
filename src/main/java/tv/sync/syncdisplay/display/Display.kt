/*
 * Routes campaign display requests from several triggers (local audio detection, remote ACR
 * results, push after a successful update) onto a dedicated HandlerThread, where a
 * DisplayThreadHandler passes them to a chain of display handlers. The constructor builds two
 * chains: capping checks (app, then base campaign cache, then RTB campaign cache) and display
 * handlers (spin-out, then permission, then DisplayManager). Status reported back by the handler
 * chain lands in onDisplayStatus, which caches it, fans it out to display observers, writes
 * capping timestamps and emits PRINT tracking events. The cached status also gates new work: ACR
 * detections are ignored while a campaign is open, and push displays after an update need it to be
 * null or CLOSED. destroy() stops the thread and releases collaborators.
 */
package tv.sync.syncdisplay.display

import android.content.Context
import android.content.res.Configuration
import android.os.Bundle
import android.os.HandlerThread
import android.view.ViewGroup

import io.reactivex.Observable
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

import java.io.File
import java.lang.ref.WeakReference
import java.util.Collections

import okhttp3.ResponseBody

import tv.sync.remoteacr.asign.AcrData
import tv.sync.syncdisplay.Cleanable
import tv.sync.syncdisplay.ThreadManager
import tv.sync.syncdisplay.Utils
import tv.sync.syncdisplay.accessor.DataAccessor
import tv.sync.syncdisplay.audiodetection.AudioDetectionObserver
import tv.sync.syncdisplay.capping.AbstractCappingHandler
import tv.sync.syncdisplay.capping.AppCapping
import tv.sync.syncdisplay.capping.BaseCappingCache
import tv.sync.syncdisplay.capping.CampaignCapping
import tv.sync.syncdisplay.capping.CappingCache
import tv.sync.syncdisplay.capping.CappingCacheCleaner
import tv.sync.syncdisplay.capping.RtbCappingCache
import tv.sync.syncdisplay.informations.SyncInformations
import tv.sync.syncdisplay.logs.LogsType
import tv.sync.syncdisplay.logs.SyncLog
import tv.sync.syncdisplay.service.sync.SyncService
import tv.sync.syncdisplay.service.sync.audiotracks.Audiotrack
import tv.sync.syncdisplay.service.sync.campaigns.Campaign
import tv.sync.syncdisplay.service.sync.campaigns.CampaignHelper
import tv.sync.syncdisplay.service.sync.definitions.DefinitionsHelper
import tv.sync.syncdisplay.service.targeting.TargetData
import tv.sync.syncdisplay.service.targeting.TargetingService
import tv.sync.syncdisplay.tracking.TrackData
import tv.sync.syncdisplay.tracking.TrackEvent
import tv.sync.syncdisplay.tracking.TrackingObserver
import tv.sync.syncdisplay.tracking.Trigger
import tv.sync.syncdisplay.update.UpdateObserver
import tv.sync.syncdisplay.update.UpdateStatus

/**
 * Implements the detection, update and display observer interfaces so one instance can be
 * registered with each source; the Context is held only weakly, so context.get() may return null
 * at any later call.
 */
internal class Display(context: Context,
                       accessor: DataAccessor?,
                       service: SyncService?,
                       permissionDelegate: DisplayPermissionDelegate?,
                       targetingService: TargetingService?): Cleanable, AudioDetectionObserver,
                                                                          DisplayObserver,
                                                                          DisplaySpinOutListener,
                                                                          UpdateObserver {
    companion object {
        /**
         * Name keys handed to the two capping caches so their stored timestamps stay separate.
         */
        const val BASE_CAPPING = "BASE_CAPPING"
        const val RTB_CAPPING = "RTB_CAPPING"
    }

    /**
     * Last status from the handler chain; null before the first report and after destroy().
     */
    private var displayStatus: DisplayStatus? = null
    private var accessor: DataAccessor?
    private var service: SyncService?
    private var permissionDelegate: DisplayPermissionDelegate?
    private var targetingService: TargetingService?
    private val displayObservers = Collections.synchronizedList(ArrayList<DisplayObserver>())
    private val baseCappingCache: CappingCache
    private val rtbCappingCache: CappingCache
    private val cappingCacheCleaner: CappingCacheCleaner
    private val capping: AbstractCappingHandler
    private var displayHandler: AbstractDisplayHandler? = null
    private var checkCampaignDisposable: Disposable? = null
    /**
     * Guarded by explicit synchronized blocks on the list itself, so check-then-add/remove and
     * iteration each happen under one lock.
     */
    private var trackingObservers: MutableList<TrackingObserver> =
            Collections.synchronizedList(ArrayList(1))
    /**
     * Pending targeting request from the latest ACR detection; a new detection disposes it before
     * starting another.
     */
    private var targetDisposable: Disposable? = null
    private var handlerThread: HandlerThread
    /**
     * If the Context has been collected, File(null, ".sync") resolves to a relative ".sync" path,
     * since java.io.File treats a null parent like the single-argument constructor.
     */
    private var context: WeakReference<Context>
    private var displayThreadHandler: DisplayThreadHandler

    init {
        this.context = WeakReference(context)
        this.accessor = accessor
        this.service = service
        this.targetingService = targetingService


        // Both caches share the same accessor and differ only by their key, so campaign timestamps
        // are recorded per cache.
        this.baseCappingCache = BaseCappingCache(context,
                                                 this.accessor,
                                                 BASE_CAPPING)
        this.rtbCappingCache = RtbCappingCache(context,
                                               this.accessor,
                                               RTB_CAPPING)
        this.cappingCacheCleaner = CappingCacheCleaner(context, this.accessor)

        // Head of the capping chain; the spin-out handler consults it before passing a display
        // further.
        this.capping = AppCapping(this.accessor, baseCappingCache)
        displayHandler = DisplayHandlerSpinOut(context,
                                               this.accessor,
                                               capping,
                                               this)

        // Priority 5 on the thread; it must be started before its looper is read below, because
        // HandlerThread.getLooper() returns null for a thread that is not alive.
        this.handlerThread = HandlerThread("sync-thread-display",
                                           5)
        this.handlerThread.start()

        this.permissionDelegate = permissionDelegate

        // App capping runs first, then the base campaign cache, then the RTB cache built with
        // false.
        capping.setNext(CampaignCapping(this.baseCappingCache).apply {
            setNext(CampaignCapping(this@Display.rtbCappingCache, false))
        })

        // Links spin-out -> permission -> DisplayManager, so the permission delegate is consulted
        // before DisplayManager gets the request.
        DisplayHandlerWithPermission(this.permissionDelegate).apply {
            setNextHandler(DisplayManager(context, this@Display.accessor))
            this@Display.displayHandler?.setNextHandler(this)
        }

        // Registers for status callbacks from the chain; they arrive in onDisplayStatus.
        displayHandler?.subscribe(this)

        // All display work runs on handlerThread's looper, not on the caller's thread.
        displayThreadHandler = DisplayThreadHandler(context,
                                           this.accessor,
                                           displayHandler,
                                           handlerThread.looper)
    }

    /**
     * Sends a message to the handler of the display thread to display the given campaigns.
     * @param campaignIds IDs of the campaigns to display.
     * @param trigger The trigger at the origin of the display.
     * @param metaDatas Meta data passed along with the display request.
     */
    fun display(campaignIds: Array<String>?,
                trigger: String?,
                metaDatas: Map<String, Any>? = null) {
        // Packs ids, trigger and metadata into a Bundle; the metadata map is converted by
        // DisplayHelper so it can travel in a Message.
        val message = Bundle().apply {
            putStringArray("CAMPAIGN_IDS_KEY", campaignIds)
            putString("TRIGGER_KEY", trigger)
            putBundle("META_DATAS",
                      DisplayHelper.mapToBundle(metaDatas))
        }
        // Asynchronous: the method returns once the message is queued, and requests are handled in
        // queue order on the display thread.
        this.displayThreadHandler.obtainMessage().let {
            it.what = 200
            it.data = message
            it.sendToTarget()
        }
    }

    /**
     * An open campaign is closed before the container changes, so it is not left attached to the
     * old view.
     */
    fun setView(viewToUse: ViewGroup?) {
        this.displayStatus.let {
            if (it?.state == DisplayManager.DisplayState.OPENED) {
                this.displayHandler?.close()
            }
        }

        this.displayHandler?.setView(viewToUse)
    }

    /**
     * This and the following forwarders do nothing after destroy(), because displayHandler is null
     * by then.
     */
    fun removeView() {
        this.displayHandler?.removeView()
    }

    fun pause() {
        this.displayHandler?.pause()
    }

    fun resume() {
        this.displayHandler?.resume()
    }

    fun configurationChanged(newConfig: Configuration) {
        this.displayHandler?.configurationChanged(newConfig)
    }

    fun onBackPressed() {
    }

    /**
     * Requires both id and trigger; the request re-enters through display() so it is queued on the
     * display thread like any other.
     */
    override fun onCampaignToDisplay(data: DisplayData?) {
        if (data?.campaignId != null
                && data.trigger != null) {
            this.display(
                    arrayOf(data.campaignId ?: ""),
                    data.trigger,
                    data.metadatas)
        }
    }

    /**
     * A null observer is ignored, and one already present (by equals) is not added twice.
     */
    fun subscribe(observer: DisplayObserver?) {
        observer?.apply {
            if (this@Display.displayObservers.contains(this).not()) {
                this@Display.displayObservers.add(this)
            }
        }
    }

    fun unsubscribe(observer: DisplayObserver?) {
        observer?.apply {
            if (this@Display.displayObservers.contains(this)) {
                this@Display.displayObservers.remove(this)
            }
        }
    }

    /**
     * Callbacks run on whichever thread reported the status.
     */
    fun notifyDisplayStatus(status: DisplayStatus?) {
        this@Display.displayObservers.forEach {
            it.onDisplayStatus(status)
        }
    }

    /**
     * Order matters: the status is cached before observers hear of it, so an observer calling back
     * into setView or onAcrDetected sees the new state.
     */
    override fun onDisplayStatus(status: DisplayStatus?) {
        displayStatus = status
        this.notifyDisplayStatus(displayStatus)

        this.displayStatus.let {
            if (it?.state == DisplayManager.DisplayState.OPENED) {
                // OPENED stamps the base capping cache with the current time and records a PRINT
                // tracking event for the campaign.
                this.baseCappingCache.save(this.displayStatus?.campaignId,
                                           System.currentTimeMillis())
                val campaign = this.accessor?.campaigns?.getCampaign(this.displayStatus?.campaignId)
                val trackData: TrackData = TrackData(TrackEvent.PRINT)
                trackData.campaignId = this.displayStatus?.campaignId
                // ACR metadata carries audiotrackId as an Int, as put there by onAcrDetected.
                if (this.displayStatus?.trigger == Trigger.ACR.type) {
                    trackData.audiotrackId = displayStatus?.metadatas?.get("audiotrackId") as Int?
                    trackData.trigger = Trigger.ACR.type
                }
                else if (this.displayStatus?.trigger == Trigger.PUSH.type) {
                    // The trigger becomes "<pushType>-<push type>"; with no matching campaign the
                    // template yields "null-" followed by the push type.
                    trackData.trigger = "${campaign?.pushType}-${Trigger.PUSH.type}"
                    val st = campaign?.pushAudiotrack
                    if (st != null && st.isNotEmpty() && st != "null") {
                        // Only the part before the first dash is used, e.g. "42-7" gives 42; a
                        // non-numeric first part makes toInt() throw NumberFormatException.
                        trackData.audiotrackId = st.split("-")[0].toInt()
                    }
                }
                else if (this.displayStatus?.trigger == Trigger.REMOTE_ACR.type) {
                    trackData.trigger = Trigger.REMOTE_ACR.type
                    // The cast expects a Double, e.g. 12.0 becomes channel 12.
                    trackData.channelId = (displayStatus?.metadatas?.get("channelId") as Double?)?.toInt()
                    trackData.programId = displayStatus?.metadatas?.get("programId") as String?
                    trackData.programTitle = displayStatus?.metadatas?.get("programTitle") as String?
                }
                // Hands the event to every tracking observer.
                track(trackData)
            }
            else if (it?.state == DisplayManager.DisplayState.RTB_NOAD) {
                // An RTB no-ad outcome only stamps the RTB cache and sends no tracking event.
                this.rtbCappingCache.save(this.displayStatus?.campaignId,
                                           System.currentTimeMillis())
            }
        }
    }

    /**
     * The lock makes the contains check and the add one step, so concurrent subscriptions cannot
     * insert duplicates.
     */
    fun subscribeTracking(observer: TrackingObserver?) {
        synchronized(this.trackingObservers) {
            observer?.apply {
                if (this@Display.trackingObservers.contains(this).not()) {
                    this@Display.trackingObservers.add(this)
                }
            }
        }
    }

    fun unsubscribeTracking(observer: TrackingObserver?) {
        synchronized(this.trackingObservers) {
            observer?.apply {
                if (this@Display.trackingObservers.contains(this)) {
                    this@Display.trackingObservers.remove(this)
                }
            }
        }
    }

    /**
     * Observers run while the lock is held, so subscribe and unsubscribe calls from other threads
     * wait until every observer has returned.
     */
    fun track(data: TrackData?) {
        synchronized(this.trackingObservers) {
            this@Display.trackingObservers.forEach {
                it.onTrack(data)
            }
        }
    }

    /**
     * Expects a "campaigns" list of numbers; each becomes an integer string, e.g. 17.0 gives "17".
     */
    override fun onRemoteAcrDetected(data: AcrData) {
        val campaignIds: Array<String> = (data.metadata["campaigns"] as List<Number>)
                .map {
                    it.toInt().toString()
                }
                .toTypedArray()
        // EPG keys are renamed to the names onDisplayStatus reads back (channel_id -> channelId,
        // id -> programId, title -> programTitle), other keys are kept, and metadata is null when
        // there is no "epg" entry.
        val metaData: Map<String, Any>? = data.metadata["epg"]?.let {
            val map = it as Map<String, Any>
            return@let map.mapKeys { entry ->
                when (entry.key) {
                    "channel_id" -> "channelId"
                    "id" -> "programId"
                    "title" -> "programTitle"
                    else -> entry.key
                }
            }
        }
        // Sent as REMOTE_ACR, so onDisplayStatus takes the channel and program fields from this
        // map.
        this.display(campaignIds, Trigger.REMOTE_ACR.type, metaData)
    }

    /**
     * Resolves the audiotrack's campaigns, keeps those CampaignHelper reports active, and asks the
     * targeting service which of them to show.
     */
    override fun onAcrDetected(audiotrack: Audiotrack) {
        // Nullable copy that is cleared after the first display request, so any later emission
        // from the same request carries no audiotrackId metadata.
        var audiotrackFCB: Audiotrack? = audiotrack
        // A detection while a campaign is open is dropped entirely, including any pending
        // targeting request.
        if (this.displayStatus?.state == DisplayManager.DisplayState.OPENED) {
            return
        }

        val campaignIds = this.accessor?.campaigns?.getCampaignsByIds(audiotrackFCB?.campaignIds)
                ?.filter {
                    CampaignHelper.isActive(it,
                                            context.get(),
                                            accessor,
                                            File(context.get()
                                                         ?.getExternalFilesDir(null),
                                                 ".sync"))
                }
                ?.map { it.id }
        // Only the newest detection's targeting result can trigger a display.
        targetDisposable?.apply {
            if (isDisposed.not()) {
                dispose()
            }
        }
        // With no active campaigns no request is made.
        if (campaignIds != null && campaignIds.isNotEmpty()) {
            // Fallback value: on a service error the stream emits this object with the locally
            // filtered ids instead of failing, and it still passes through the filter below.
            val core: TargetData = TargetData().apply {
                this.campaignIds = ArrayList<String>(campaignIds)
            }
            // Missing identifiers are sent as empty strings, and a missing SDK version as "x.x.x".
            targetDisposable = targetingService?.get(SyncInformations.getInformation(
                    "appId") ?: "",
                                                     SyncInformations.getInformation(
                                                             "sdk")
                                                             ?: "x.x.x",
                                                     SyncInformations.getInformation(
                                                             "advertisingId") ?: "",
                                                     SyncInformations.getInformation(
                                                             "syncId")
                                                             ?: "",
                                                     *campaignIds.toTypedArray())
                    ?.subscribeOn(Schedulers.from(ThreadManager.default))
                    ?.onErrorReturnItem(core)
                    ?.filter { it.errors.isEmpty() && it.campaignIds.isNotEmpty() }
                    ?.map {
                        it.campaignIds.toTypedArray()
                    }
                    ?.subscribe({
                                    display(it,
                                            Trigger.ACR.type,
                                            audiotrackFCB?.let { track ->
                                                return@let mapOf("audiotrackId" to track.id.toInt())
                                            })
                                    audiotrackFCB = null
                                }, {
                                    SyncLog.log(LogsType.GENERAL,
                                                android.util.Log.ERROR,
                                                it.message
                                                        ?: "An error occured when request targeting campaigns service",
                                                null,
                                                1)
                                })
        }
    }

    /**
     * On SUCCESS both capping caches are cleaned and, when nothing has been shown yet or the last
     * display is closed, surfacable campaigns are displayed as PUSH; the package check below runs
     * for every status, null included.
     */
    override fun onUpdate(status: UpdateStatus?) {
        status?.apply {
            when (this) {
                UpdateStatus.SUCCESS -> {
                    this@Display.cappingCacheCleaner.cleanCappingCache(this@Display.baseCappingCache)
                    this@Display.cappingCacheCleaner.cleanCappingCache(this@Display.rtbCappingCache)

                    if (this@Display.displayStatus == null
                            || this@Display.displayStatus?.state == DisplayManager.DisplayState.CLOSED) {
                        this@Display.accessor?.campaigns?.campaignIdsSurfacable?.let {
                            if (it.isEmpty().not()) {
                                this@Display.display(it, Trigger.PUSH.type)
                            }
                        }
                    }
                }
                else -> {}
            }
        }
        this.checkAllActiveCampaignPackageDownloadedAndDownloadThoseWhichDidnt()
    }

    /**
     * Disposes any run still in progress, then, for each campaign that is not active yet has a
     * definition, downloads its package on the syncResources pool and unpacks it.
     */
    private fun checkAllActiveCampaignPackageDownloadedAndDownloadThoseWhichDidnt() {
        checkCampaignDisposable?.let {
            if (!it.isDisposed) {
                it.dispose()
            }
        }

        val campaigns =  this.accessor?.campaigns?.list
        checkCampaignDisposable = Observable.fromIterable(campaigns.orEmpty())
            .filter { campaign ->
                this.campaignIsNotActiveAndDefinitionExist(campaign)
            }
            .flatMap { campaign ->
                val definition = DefinitionsHelper.getDefinition(this.context.get(),
                        this.accessor?.getDefinitions(campaign.id))
                // A campaign whose definition is null emits nothing and is skipped.
                return@flatMap Observable.just(definition)
                    .filter { it != null }
                    .flatMap { def ->
                        return@flatMap service?.getRawResource(def!!.url)
                    }
                    .onErrorReturn { ResponseBody.create(null, ByteArray(0)) }
                    .doOnNext { body ->
                        val responseByte = body?.bytes()
                        if (responseByte != null && responseByte.isNotEmpty()) {
                            this.accessor?.putPackage(campaign.id, responseByte)
                            // The unzip reads content.zip from .sync/campaigns/<id> and writes
                            // into its pkg subfolder.
                            val destinationFolder = File(this.context.get()
                                                             ?.getExternalFilesDir(null),
                                                         ".sync")
                            val campaignFolder = File(destinationFolder,
                                                      "campaigns/${campaign.id}")
                            val zipFolder = File(campaignFolder, "pkg")

                            val file = File(campaignFolder, "content.zip")
                            if (Utils.unzip(file, zipFolder)) {
                                // After a successful unzip the campaign's base capping entry is
                                // deleted and the zip file is removed.
                                baseCappingCache.delete(campaign.id)

                                Utils.deleteFile(file)
                            }
                        }
                    }
            }
            .subscribeOn(Schedulers.from(ThreadManager.syncResources))
            .subscribe({}, {
                SyncLog.log(LogsType.GENERAL,
                            android.util.Log.ERROR,
                            it.message
                                    ?: "An error occured when downloading campaign packages",
                            null,
                            1)
            })
    }

    /**
     * True when CampaignHelper reports the campaign inactive and DefinitionsHelper finds a
     * definition for it; this decides which packages get downloaded.
     */
    private fun campaignIsNotActiveAndDefinitionExist(campaign: Campaign) =
            !CampaignHelper.isActive(campaign,
                                     this.context.get(),
                                     this.accessor,
                                     File(this.context.get()
                                                  ?.getExternalFilesDir(null),
                                          ".sync"))
                && (DefinitionsHelper.getDefinition(this.context.get(),
                                                    this.accessor?.getDefinitions(campaign.id))
                    != null)

    override fun destroy() {
        cappingCacheCleaner.destroy()
        // Quitting the looper discards messages still queued, so pending display requests are not
        // processed.
        handlerThread.quit()

        targetDisposable?.dispose()
        targetDisposable = null

        // Detached before being destroyed so the handler does not report status into a torn-down
        // instance.
        displayHandler?.unsubscribe(this)
        displayHandler?.destroy()
        displayHandler = null
        displayStatus = null

        // Later calls that go through the accessor or targeting service then do nothing, because
        // of the null-safe calls.
        accessor = null
        targetingService = null
    }
}
