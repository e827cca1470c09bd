/*
 * Receives raw audio buffers and passes them to AcrManager, except while the set of tracks to
 * detect is being rebuilt. The scheduler is built over a campaign-based or base track source,
 * chosen by withDisplay. When it delivers a track list, the ids are compared with forDetection and
 * spritesheet samples are loaded for tracks that have none. On any change, the ACR sample set is
 * cleared and added again. AcrManager reports matches back through handleAcrData, which forwards
 * those at or above threshold to the subscribed observers. Track updates only arrive after
 * startScheduler.
 */
package tv.sync.syncdisplay.audiodetection.acr

import android.content.Context

import java.util.Collections

import tv.sync.acr.AcrManager
import tv.sync.acr.AcrManagerDelegate
import tv.sync.acr.DetectionResult
import tv.sync.syncdisplay.Options
import tv.sync.syncdisplay.accessor.DataAccessor
import tv.sync.syncdisplay.audiodetection.AbstractAudioDetectionProcessor
import tv.sync.syncdisplay.audiodetection.acr.checkdetection.AudiotracksForDetectionListener
import tv.sync.syncdisplay.audiodetection.acr.checkdetection.AudiotracksForDetectionSchedulerImpl
import tv.sync.syncdisplay.audiodetection.acr.checkdetection.BaseAudiotracksForDetection
import tv.sync.syncdisplay.audiodetection.acr.checkdetection.CampaignAudiotracksForDetection
import tv.sync.syncdisplay.logs.LogsType
import tv.sync.syncdisplay.logs.SyncLog
import tv.sync.syncdisplay.service.sync.audiotracks.Audiotrack
import tv.sync.syncdisplay.service.sync.audiotracks.AudiotrackHelper

/**
 * Implementation of audio detection.
 * Realization of OnFlyAudioDetection: dynamic adding audiotracks for detection
 * and processing of audio data by ACR module
 */
class OnFlyAudioDetection(context: Context?, accessor: DataAccessor?, withDisplay: Boolean, options: Options?) :
        AbstractAudioDetectionProcessor(),
        AcrManagerDelegate,
        AudiotracksForDetectionListener {

    private val audiotrackForDetection: BaseAudiotracksForDetection
    private val acrManager: AcrManager

    private var accessor: DataAccessor? = null
    private var audiotracksForDetectionListener: AudiotracksForDetectionListener? = null

    private val scheduler: AudiotracksForDetectionSchedulerImpl
    /**
     * Raised for the whole of onAudiotracksForDetection so that process skips buffers while the
     * AcrManager samples are being cleared and re-added.
     */
    private var busy: Boolean = false
    private val onFlyAddAudiotracks: OnFlyAddAudiotracksImpl
    /**
     * Ids of the tracks last pushed to AcrManager, in list order; the next scheduler delivery is
     * compared against them to decide whether to rebuild.
     */
    private var forDetection: MutableList<String> = mutableListOf()
    private var options: Options? = null
    /**
     * Minimum correlation a DetectionResult needs before observers hear of it.
     */
    private var threshold = DEFAULT_THRESHOLD

    //region OnFlyAudioDetectionObserver
    private val observers = Collections.synchronizedList(mutableListOf<OnFlyAudioDetectionObserver>())

    /**
     * Adding the same observer twice has no effect, so each one is notified once per detection.
     */
    fun subscribe(observer: OnFlyAudioDetectionObserver) {
        if (!observers.contains(observer))
            observers.add(observer)
    }

    fun unsubscribe(observer: OnFlyAudioDetectionObserver) {
        if (observers.contains(observer))
            observers.remove(observer)
    }

    /**
     * Holding the list's own lock during the loop makes concurrent subscribe or unsubscribe calls
     * wait until every observer has been called.
     */
    fun notifyAudiotrackDetected(data: DetectionResult) {
        synchronized(observers) {
            for (observer in observers) {
                observer.onAudiotrackDetected(data)
            }
        }
    }
    //endregion

    //region init
    init {
        this.accessor = accessor
        this.options = options
        audiotrackForDetection = if (withDisplay) CampaignAudiotracksForDetection(context, this.accessor)
        else BaseAudiotracksForDetection(this.accessor)
        // AcrManager gets this class as its delegate, so detections come back through
        // handleAcrData.
        acrManager = AcrManager(this)
        scheduler = AudiotracksForDetectionSchedulerImpl(audiotrackForDetection)
        onFlyAddAudiotracks = OnFlyAddAudiotracksImpl(acrManager)
        // Without options the engine starts at 48000 Hz with one channel.
        acrManager.initEngine(this.options?.sampleRate ?: DEFAULT_SAMPLE_RATE, this.options?.numChannel ?: DEFAULT_NUM_CHANNELS)
        // Only registers for updates; nothing is delivered until startScheduler runs the
        // scheduler.
        scheduler.subscribe(this)
    }
    //endregion

    /**
     * Processing data by ACR
     */
    override fun process(data: ByteArray) {
        SyncLog.log(logType = LogsType.ACRMODULE, event = "process audio data ${data.hashCode()} size(${data.size}) :: ${Thread.currentThread().name}")
        // Buffers that arrive while busy is set, or while isProcessing() is false, are dropped
        // rather than queued.
        if (!busy && isProcessing()) {
            acrManager.process(data)
        }
    }

    /**
     * Function to handle audiotracks which necessary to add for detection
     * Add new audiotracks to [forDetection]
     * Load spritesheet for audiotrack if it necessary
     * Calls clearing of frame list [AcrManager.clearSample] and add audiotracks to/from [AcrManager.addSample]
     */
    override fun onAudiotracksForDetection(audiotracks: List<Audiotrack>) {
        val tmpAudiotracks: MutableList<Audiotrack> = mutableListOf()

        var newAudiotracksCount = 0
        var loadedSpritesheetsCount = 0
        busy = true

        audiotracks.forEach { audiotrack ->

            var isEquals = false
            // A track whose id is already known is kept in the new list but is not counted as new.
            for (alreadyAddedId in forDetection) {
                if (alreadyAddedId == audiotrack.id) {
                    isEquals = true
                    tmpAudiotracks.add(audiotrack)
                    break
                }
            }

            if (!isEquals) {
                newAudiotracksCount++
                tmpAudiotracks.add(audiotrack)
            }

            // A track with null or empty samples is filled from its sprite sheet; if the accessor
            // returns nothing, it stays without samples.
            if (audiotrack.samples.isNullOrEmpty()) {
                accessor?.getSpriteSheetData(audiotrack.id)?.let {
                    audiotrack.samples?.clear()
                    audiotrack.samples = AudiotrackHelper.getSamples(it)
                    loadedSpritesheetsCount++
                }
            }
        }
        // With forDetection [a, b] and incoming [a], nothing is new, but the sizes are 1 and 2, so
        // the set is rebuilt. Incoming [b, a] with samples already present causes no rebuild.
        if (newAudiotracksCount > 0 || tmpAudiotracks.size != forDetection.size || loadedSpritesheetsCount > 0) {
            forDetection = tmpAudiotracks.map { it.id }.toMutableList()
            // The external listener sees the list before its samples are pushed to AcrManager.
            audiotracksForDetectionListener?.onAudiotracksForDetection(tmpAudiotracks)
            onFlyAddAudiotracks.addAudiotracks(tmpAudiotracks)
        }
        busy = false
    }

    /**
     * Handling data from ACR when audiotrack was detected
     */
    override fun handleAcrData(data: DetectionResult) {
        SyncLog.log(logType = LogsType.ACRMODULE, event = "handle acr data correlation: ${data.correlation} :: ${Thread.currentThread().name}")
        // With the default 0.7 threshold, a correlation of 0.65 is ignored and one of 0.7 is
        // forwarded.
        if (data.correlation >= threshold) {
            notifyAudiotrackDetected(data)
        }
    }

    //region Setters & getters
    fun setThreshold(newThreshold: Float?) {
        // Passing null keeps the current threshold.
        newThreshold?.let {
            threshold = it
        }
    }

    fun startScheduler() {
        scheduler.start()
    }

    fun stopScheduler() {
        scheduler.stop()
    }

    fun setAudiotracksForDetectionListener(listener: AudiotracksForDetectionListener) {
        audiotracksForDetectionListener = listener
    }
    //endregion

    //region abstractaudiodetectionprocessor override functions
    override fun destroy() {
    }
    //endregion

    companion object {
        const val DEFAULT_THRESHOLD = 0.7f
        const val DEFAULT_SAMPLE_RATE = 48000
        const val DEFAULT_NUM_CHANNELS = 1
    }
}
