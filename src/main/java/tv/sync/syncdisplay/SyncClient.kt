package tv.sync.syncdisplay

import android.content.Context
import android.content.res.Configuration
import android.media.AudioFormat
import android.media.AudioRecord
import android.os.Build
import android.os.HandlerThread
import android.util.Log
import android.view.ViewGroup
import com.google.gson.GsonBuilder
import io.reactivex.schedulers.Schedulers
import java.io.File
import java.util.UUID
import org.json.JSONObject
import tv.sync.acr.DetectionResult
import tv.sync.remoteacr.RemoteAcrImpl
import tv.sync.remoteacr.RemoteAcrObserver
import tv.sync.remoteacr.asign.AcrData
import tv.sync.remoteacr.buffer.BufferObserver
import tv.sync.remoteacr.buffer.BufferRemoteAcr
import tv.sync.syncdisplay.accessor.DataAccessor
import tv.sync.syncdisplay.accessor.FileDataAccessor
import tv.sync.syncdisplay.accessor.InMemoryDataAccessor
import tv.sync.syncdisplay.audiodetection.AbstractAudioDetectionProcessor
import tv.sync.syncdisplay.audiodetection.AudioDetectionPermissionProcessor
import tv.sync.syncdisplay.audiodetection.AudioDetectionProcessorsHandler
import tv.sync.syncdisplay.audiodetection.AudioDetectionThreadHandler
import tv.sync.syncdisplay.audiodetection.acr.OnFlyAudioDetection
import tv.sync.syncdisplay.audiodetection.acr.OnFlyAudioDetectionObserver
import tv.sync.syncdisplay.audiodetection.acr.checkdetection.AudiotracksForDetectionListener
import tv.sync.syncdisplay.display.Display
import tv.sync.syncdisplay.display.DisplayObserver
import tv.sync.syncdisplay.display.DisplayStatus
import tv.sync.syncdisplay.iab.IABConsentImpl
import tv.sync.syncdisplay.idfa.IdfaManager
import tv.sync.syncdisplay.idfa.IdfaObserver
import tv.sync.syncdisplay.informations.SyncInformations
import tv.sync.syncdisplay.logs.LogsType
import tv.sync.syncdisplay.logs.NativeLogsTransport
import tv.sync.syncdisplay.logs.SyncLog
import tv.sync.syncdisplay.network.NetworkManagerImpl
import tv.sync.syncdisplay.service.sync.audiotracks.Audiotrack
import tv.sync.syncdisplay.service.sync.definitions.ExternalVars
import tv.sync.syncdisplay.service.sync.definitions.ExternalVarsDeserializer
import tv.sync.syncdisplay.service.sync.definitions.ExternalVarsSerializer
import tv.sync.syncdisplay.service.sync.settings.Settings
import tv.sync.syncdisplay.tracking.TrackData
import tv.sync.syncdisplay.tracking.TrackingManager
import tv.sync.syncdisplay.tracking.TrackingObserver
import tv.sync.syncdisplay.update.UpdateManager
import tv.sync.syncdisplay.update.UpdateObserver
import tv.sync.syncdisplay.update.UpdateStatus
import tv.sync.syncmicrophone.MicrophoneDelegate
import tv.sync.syncmicrophone.MicrophoneWithRecordPermission
import tv.sync.syncmicrophone.SyncMicrophoneHelper

/**
 * The SDK's entry: made with the app's id, the sync API's URL, the view campaigns show over and
 * the app's delegate, it starts disabled; enable() loads its modules, disable() unloads them.
 */
class SyncClient(
    context: Context,
    val appId: String,
    val apiUrl: String,
    val hostView: ViewGroup?,
    val delegate: SyncDisplayDelegate?,
    val options: Options? = null
) {
    private val context: Context = context.applicationContext
    private var state: SyncState = SyncDisableState(this)
    private var consent: IABConsentImpl? = null
    private var idfa: IdfaManager? = null
    private var network: NetworkManagerImpl? = null
    private var accessor: DataAccessor? = null
    private var updates: UpdateManager? = null
    private var display: Display? = null
    private var tracking: TrackingManager? = null
    private var microphone: MicrophoneWithRecordPermission? = null
    private var localAcr: OnFlyAudioDetection? = null
    private var audioDetectionChain: AudioDetectionPermissionProcessor? = null
    private var audioDetection: AudioDetectionThreadHandler? = null

    fun enable() = state.enableSync()

    fun disable() = state.disableSync()

    fun changeState(state: SyncState) {
        this.state = state
    }

    /**
     * Starts the modules: logs, what is known of the device and app, the data and its update, the
     * campaigns' display and tracking, consent, device id, network.
     */
    fun loadModules() {
        SyncLog.addTransport(NativeLogsTransport(SyncLog.NATIVE, Log.INFO))
        SyncLog.enableLog(true)
        SyncInformations.updateInformation("appId", appId)
        SyncInformations.updateInformation("sdk", SDK_VERSION)
        SyncInformations.updateInformation("osVersion", Build.VERSION.RELEASE)
        SyncInformations.updateInformation("deviceType", if (context.resources.configuration.smallestScreenWidthDp >= 600) 2 else 1)
        SyncInformations.updateInformation("syncId", syncId())
        SyncInformations.updateInformation("startTime", System.currentTimeMillis())
        // The app's data: kept in memory before the disk cache, which the updates fill.
        val gson = GsonBuilder()
            .registerTypeAdapter(ExternalVars::class.java, ExternalVarsSerializer())
            .registerTypeAdapter(ExternalVars::class.java, ExternalVarsDeserializer())
            .create()
        val accessor = InMemoryDataAccessor()
        accessor.setNextAccessor(FileDataAccessor(appId, File(context.getExternalFilesDir(null), ".sync"), gson))
        val updates = UpdateManager(context, appId, apiUrl, true, accessor)
        val consent = IABConsentImpl(context)
        SyncInformations.updateInformation("IABConsentString", consent.consent)
        val idfa = IdfaManager(context, accessor, options)
        idfa.subscribe(object : IdfaObserver {
            override fun onIdfaChanged(idfa: String) {
                SyncInformations.updateInformation("advertisingId", idfa)
            }
        })
        // The id found before the observer came, and each later change.
        idfa.idfa?.subscribeOn(Schedulers.from(ThreadManager.default))?.subscribe({ SyncInformations.updateInformation("advertisingId", it) }) { }
        consent.subscribe(idfa)
        updates.subscribe(idfa)
        this.accessor = accessor
        this.updates = updates
        this.consent = consent
        this.idfa = idfa
        network = NetworkManagerImpl(context)
        // Campaigns show over the host view; their prints are posted where the settings say.
        val service = ServiceFactory.createSyncService(apiUrl)
        val display = Display(context, accessor, service, null, ServiceFactory.createTargetingService(apiUrl))
        display.setView(hostView)
        display.subscribe(object : DisplayObserver {
            override fun onDisplayStatus(status: DisplayStatus?) {
                status?.let { delegate?.onEvent(SyncDisplayEvent(it.state.name, it.campaignId)) }
            }
        })
        display.subscribeTracking(object : TrackingObserver {
            override fun onTrack(data: TrackData?) {
                val settings = accessor.settings ?: return
                if (data != null) {
                    val manager = tracking ?: TrackingManager(ServiceFactory.createTrackingServiceWithRetrofit(
                        settings.uServiceLambdaUrl, settings.uServiceToken)).also { tracking = it }
                    manager.post(data)
                }
            }
        })
        updates.subscribe(display)
        this.display = display
        loadAudioDetection(accessor, display, updates)
        updates.update(0)
        SyncLog.log(LogsType.GENERAL, Log.INFO, "Sync modules loaded", SyncInformations.toString())
    }

    /** Stops the modules. */
    fun unloadModules() {
        microphone?.stopRecording()
        localAcr?.stopScheduler()
        audioDetection?.let { handler ->
            // The chain is destroyed on its thread, after the audio already sent.
            handler.post {
                audioDetectionChain?.destroy()
                audioDetectionChain = null
                handler.destroy()
                (handler.looper.thread as HandlerThread).quitSafely()
            }
        }
        microphone = null
        localAcr = null
        audioDetection = null
        display?.destroy()
        tracking?.destroy()
        updates?.destroy()
        accessor?.destroy()
        consent?.destroy()
        idfa?.destroy()
        network?.destroy()
        consent = null
        idfa = null
        network = null
        updates = null
        display = null
        tracking = null
        accessor = null
        SyncLog.log(LogsType.GENERAL, Log.INFO, "Sync modules unloaded")
    }

    /**
     * The microphone's audio goes, on a thread of its own, through the audio detection chain: the
     * local ACR over the audio tracks on air, whose matches go to targeting and then to the display,
     * and, once the settings ask for continuous ACR, the remote ACR, whose answers go to the display.
     */
    private fun loadAudioDetection(accessor: DataAccessor, display: Display, updates: UpdateManager) {
        val sampleRate = options?.sampleRate ?: SyncMicrophoneHelper.getSampleRate(context)
        val channels = options?.numChannel ?: 1
        val local = OnFlyAudioDetection(context, accessor, true, Options(options?.idfa, sampleRate, channels))
        var audiotracks: List<Audiotrack> = emptyList()
        local.setAudiotracksForDetectionListener(object : AudiotracksForDetectionListener {
            override fun onAudiotracksForDetection(tracks: List<Audiotrack>) {
                audiotracks = tracks
            }
        })
        // A match names the sample: the display gets the audio track it belongs to.
        local.subscribe(object : OnFlyAudioDetectionObserver {
            override fun onAudiotrackDetected(result: DetectionResult) {
                audiotracks.firstOrNull { track -> track.samples?.any { it.id == result.id } == true }?.let { display.onAcrDetected(it) }
            }
        })
        val detections = AudioDetectionProcessorsHandler()
        detections.addAudioDetection(local)
        val chain = AudioDetectionPermissionProcessor(context, accessor)
        chain.setNextHandler(detections)
        val handler = AudioDetectionThreadHandler(chain, HandlerThread("sync-audiodetection").apply { start() }.looper)
        updates.subscribe(object : UpdateObserver {
            var remote: AbstractAudioDetectionProcessor? = null
            override fun onUpdate(status: UpdateStatus?) {
                val settings = accessor.settings ?: return
                local.setThreshold(settings.threshold)
                if (remote == null && settings.continuousAcrAndroid && settings.acrApiUrl.isNotEmpty()) {
                    remote = remoteAcr(settings, sampleRate, channels, display).also { detections.addAudioDetection(it) }
                }
            }
        })
        chain.startProcess()
        local.startScheduler()
        localAcr = local
        audioDetectionChain = chain
        audioDetection = handler
        microphone = MicrophoneWithRecordPermission(context).apply {
            setDelegate(object : MicrophoneDelegate {
                override fun onMicrophoneRead(data: ByteArray) {
                    handler.obtainMessage(AudioDetectionThreadHandler.AUDIO_DATA, data.copyOf()).sendToTarget()
                }

                override fun onMicrophonePermissionStatus(granted: Boolean) {
                    SyncLog.log(LogsType.GENERAL, Log.INFO, "Microphone permission ${if (granted) "granted" else "refused"}")
                }
            })
            val channelMask = if (channels > 1) AudioFormat.CHANNEL_IN_STEREO else AudioFormat.CHANNEL_IN_MONO
            startRecording(sampleRate, AudioRecord.getMinBufferSize(sampleRate, channelMask, AudioFormat.ENCODING_PCM_16BIT), channels)
        }
    }

    /**
     * The remote ACR keeps the last seconds of audio the settings give; each time they are there,
     * their hash is posted, and the oldest seconds of the interval are let go.
     */
    private fun remoteAcr(settings: Settings, sampleRate: Int, channels: Int, display: Display): AbstractAudioDetectionProcessor {
        val bytesPerSecond = sampleRate * channels * 2
        val remote = RemoteAcrImpl(sampleRate, channels, settings.acrApiUrl)
        remote.setConfiguration(JSONObject()
            .put("appid", appId)
            .put("sid", SyncInformations.getInformation("syncId"))
            .put("did", SyncInformations.getInformation("advertisingId"))
            .put("sdk", SDK_VERSION)
            .put("platform", "android"))
        remote.subscribe(object : RemoteAcrObserver {
            override fun onRemoteAcrData(data: AcrData) = display.onRemoteAcrDetected(data)
        })
        val buffer = BufferRemoteAcr()
        buffer.setSize(bytesPerSecond * settings.continuousAcrHashDuration)
        buffer.subscribe(object : BufferObserver {
            override fun bufferAtCapacity() {
                val audio = ByteArray(buffer.getSize())
                buffer.get(audio)
                remote.processAcr(audio)
                buffer.remove(bytesPerSecond * settings.continuousAcrHashInterval)
            }
        })
        return object : AbstractAudioDetectionProcessor() {
            override fun process(data: ByteArray) {
                if (isProcessing()) buffer.add(data)
            }

            override fun destroy() {
                buffer.destroy()
                remote.destroy()
            }
        }
    }

    /** The device's id for the sync API, made once and kept. */
    private fun syncId(): String {
        val preferences = context.getSharedPreferences("SYNC_PREF", Context.MODE_PRIVATE)
        return preferences.getString("syncId", null) ?: UUID.randomUUID().toString().also {
            preferences.edit().putString("syncId", it).apply()
        }
    }

    companion object {
        const val SDK_VERSION = "2.0.0"
    }
}
