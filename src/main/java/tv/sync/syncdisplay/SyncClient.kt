package tv.sync.syncdisplay

import android.content.Context
import android.content.res.Configuration
import android.os.Build
import android.util.Log
import android.view.ViewGroup
import java.util.UUID
import tv.sync.syncdisplay.iab.IABConsentImpl
import tv.sync.syncdisplay.idfa.IdfaManager
import tv.sync.syncdisplay.idfa.IdfaObserver
import tv.sync.syncdisplay.informations.SyncInformations
import tv.sync.syncdisplay.logs.LogsType
import tv.sync.syncdisplay.logs.NativeLogsTransport
import tv.sync.syncdisplay.logs.SyncLog
import tv.sync.syncdisplay.network.NetworkManagerImpl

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

    fun enable() = state.enableSync()

    fun disable() = state.disableSync()

    fun changeState(state: SyncState) {
        this.state = state
    }

    /** Starts the modules: logs, what is known of the device and app, consent, device id, network. */
    fun loadModules() {
        SyncLog.addTransport(NativeLogsTransport(SyncLog.NATIVE, Log.INFO))
        SyncLog.enableLog(true)
        SyncInformations.updateInformation("appId", appId)
        SyncInformations.updateInformation("sdk", SDK_VERSION)
        SyncInformations.updateInformation("osVersion", Build.VERSION.RELEASE)
        SyncInformations.updateInformation("deviceType", if (context.resources.configuration.smallestScreenWidthDp >= 600) 2 else 1)
        SyncInformations.updateInformation("syncId", syncId())
        SyncInformations.updateInformation("startTime", System.currentTimeMillis())
        val consent = IABConsentImpl(context)
        SyncInformations.updateInformation("IABConsentString", consent.consent)
        val idfa = IdfaManager(context, null, options)
        idfa.subscribe(object : IdfaObserver {
            override fun onIdfaChanged(idfa: String) {
                SyncInformations.updateInformation("advertisingId", idfa)
            }
        })
        consent.subscribe(idfa)
        this.consent = consent
        this.idfa = idfa
        network = NetworkManagerImpl(context)
        SyncLog.log(LogsType.GENERAL, Log.INFO, "Sync modules loaded", SyncInformations.toString())
    }

    /** Stops the modules. */
    fun unloadModules() {
        consent?.destroy()
        idfa?.destroy()
        network?.destroy()
        consent = null
        idfa = null
        network = null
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
