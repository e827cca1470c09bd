package tv.sync.syncdisplay

import android.content.Context
import android.content.res.Configuration
import android.os.Build
import android.util.Log
import android.view.ViewGroup
import com.google.gson.GsonBuilder
import io.reactivex.schedulers.Schedulers
import java.io.File
import java.util.UUID
import tv.sync.syncdisplay.accessor.DataAccessor
import tv.sync.syncdisplay.accessor.FileDataAccessor
import tv.sync.syncdisplay.accessor.InMemoryDataAccessor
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
import tv.sync.syncdisplay.service.sync.definitions.ExternalVars
import tv.sync.syncdisplay.service.sync.definitions.ExternalVarsDeserializer
import tv.sync.syncdisplay.service.sync.definitions.ExternalVarsSerializer
import tv.sync.syncdisplay.tracking.TrackData
import tv.sync.syncdisplay.tracking.TrackingManager
import tv.sync.syncdisplay.tracking.TrackingObserver
import tv.sync.syncdisplay.update.UpdateManager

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
        val updates = UpdateManager(context, appId, apiUrl, false, accessor)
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
        val display = Display(context, accessor, service, null, null)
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
        updates.update(0)
        SyncLog.log(LogsType.GENERAL, Log.INFO, "Sync modules loaded", SyncInformations.toString())
    }

    /** Stops the modules. */
    fun unloadModules() {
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
