package tv.sync.syncdisplay.update

import android.content.BroadcastReceiver
import android.content.Context
import android.os.Build
import android.content.Intent
import android.content.IntentFilter
import android.content.SharedPreferences
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.util.Log
import androidx.lifecycle.LiveData
import androidx.lifecycle.Observer
import androidx.work.WorkInfo
import androidx.work.WorkManager
import androidx.work.WorkRequest
import java.lang.ref.WeakReference
import java.util.UUID
import java.util.concurrent.CancellationException
import tv.sync.syncdisplay.accessor.DataAccessor
import tv.sync.syncdisplay.logs.LogsType
import tv.sync.syncdisplay.logs.SyncLog
import tv.sync.syncdisplay.update.worker.WorkRequestFactory

/**
 * UpdateManager - The class in charge of handling API requests health and failures
 */
class UpdateManager(context: Context,
                    private val appId: String,
                    private val apiUrl: String,
                    private val acr: Boolean,
                    private var accessor: DataAccessor?) : BroadcastReceiver(),
    Observer<WorkInfo>,
    UpdateHandler {

    private val weakContext: WeakReference<Context> = WeakReference(context)
    private var syncPreference: SharedPreferences? = null
    private var workStatus: LiveData<WorkInfo>? = null
    private var currentStatus: UpdateStatus? = null

    private fun cancelUpdate() {
        val requestId = syncPreference?.getString(REQUEST_ID, "")
        if (!requestId.isNullOrEmpty()) {
            WorkManager.getInstance().cancelWorkById(UUID.fromString(requestId))
        }
        resetRequest()
    }

    private fun effectiveResetRequest() {
        workStatus?.removeObserver(this)
        workStatus = null
        syncPreference?.edit()?.remove(REQUEST_ID)?.apply()
    }

    private fun resetRequest() {
        // The flag is true off the main thread. LiveData.removeObserver must run on the main
        // thread, so the reset is posted there and otherwise runs directly.
        val isUiThread = Looper.getMainLooper().thread !== Thread.currentThread()
        if (isUiThread) {
            val handler = Handler(Looper.getMainLooper())
            handler.post {
                effectiveResetRequest()
            }
        } else {
            effectiveResetRequest()
        }
    }

    override fun onChanged(info: WorkInfo?) {
        when (info?.state) {
            // The status is stored before observers are notified, so subscribers get it as a
            // replay. Terminal states detach the observer and clear the stored id.
            WorkInfo.State.SUCCEEDED -> {
                this.currentStatus = UpdateStatus.SUCCESS
                resetRequest()
                notifyUpdateStatus(UpdateStatus.SUCCESS)
            }
            WorkInfo.State.FAILED -> {
                this.currentStatus = UpdateStatus.FAILED
                resetRequest()
                notifyUpdateStatus(UpdateStatus.FAILED)
            }
            // A running request keeps its observer and stored id so that update can tell it is
            // still running.
            WorkInfo.State.RUNNING -> {
                this.currentStatus = UpdateStatus.RUNNING
                notifyUpdateStatus(UpdateStatus.RUNNING)
            }
            else -> {
            }
        }
    }

    /**
     * init - Register for broadcast events
     * Instantiate sharePreference. Using getApplicationContext to be safer to make sure we stay with application scope
     */
    init {
        this.syncPreference = context.getSharedPreferences("SYNC_PREF", Context.MODE_PRIVATE)
        // The update broadcasts come from this app only: from API 33 the receiver says so, as
        // apps targeting API 34 must.
        val application = weakContext.get()?.applicationContext
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            application?.registerReceiver(this, IntentFilter("SYNC_UPDATE"), Context.RECEIVER_NOT_EXPORTED)
        } else {
            application?.registerReceiver(this, IntentFilter("SYNC_UPDATE"))
        }
    }

    /**
     * destroy - Unregister broadcast recevier and cancel updates / work that need to be sent.
     * Reset accessor for safety
     */
    override fun destroy() {
        // Cleared first so a broadcast arriving during teardown invalidates nothing.
        accessor = null
        weakContext.get()?.applicationContext?.unregisterReceiver(this)
        cancelUpdate()
        syncPreference = null
    }

    override fun onReceive(context: Context?, intent: Intent?) {
        // Only end-of-sync broadcasts invalidate cached data; other states are ignored.
        if (intent?.hasExtra(STATE_KEY) == true && intent.getStringExtra(STATE_KEY).equals(STATE_END) && intent.extras != null) {
            val extras = intent.extras ?: Bundle()
            val bundle = extras.getBundle(EXTRA_DATAS)

            // Invalidate every cached data named in the broadcast
            bundle?.getStringArrayList(DATAS_TO_RESET)?.forEach {
                when (it) {
                    "SETTINGS" -> accessor?.invalidateSettings()
                    "CAMPAIGNS" -> accessor?.invalidateCampaigns()
                    "AUDIOTRACKS" -> accessor?.invalidateAudiotracks()
                }
            }
        }
    }
    /**
     * Public API
     */

    /**
     * update - Schedule an API update request, replacing a pending one
     *
     * @param delay - delay in seconds before the request runs; nothing is done when null
     */
    @Suppress("MagicNumber")
    override fun update(delay: Long?) {
        if (delay == null) {
            return
        }
        try {
            // An enqueued request is cancelled and replaced. A running one is kept, and no new
            // request is scheduled. Any other state, or no value yet, falls through and schedules
            // a new one.
            if (workStatus != null) {
                when (workStatus?.value?.state) {
                    WorkInfo.State.ENQUEUED -> {
                        cancelUpdate()
                    }
                    WorkInfo.State.RUNNING -> {
                        return
                    }
                    else -> {
                    }
                }
            } else {
                // No request is observed by this instance, so cancel any id left in preferences by
                // an earlier instance.
                val requestId = syncPreference?.getString(REQUEST_ID, "")
                if (!requestId.isNullOrEmpty()) {
                    try {
                        WorkManager.getInstance().cancelWorkById(UUID.fromString(requestId))
                    } catch (e: CancellationException) {
                        SyncLog.log(LogsType.GENERAL, Log.ERROR, e.message ?: "", null, 1)
                    }
                }
            }

            // The delay is converted from seconds to milliseconds, e.g. 30 becomes 30000.
            val uploadWorkRequest: WorkRequest = WorkRequestFactory.createWorkRequest(appId, apiUrl, acr, delay * 1000)

            val requestId = "${uploadWorkRequest.id}"
            // The id is stored before enqueueing so that cancelUpdate can find it later.
            syncPreference?.edit()?.putString(REQUEST_ID, requestId)?.apply()

            WorkManager.getInstance().enqueue(uploadWorkRequest)
            this.workStatus = WorkManager.getInstance().getWorkInfoByIdLiveData(UUID.fromString(requestId))
            // observeForever must be called on the main thread. Otherwise the exception is caught
            // and only logged, and the request stays enqueued unobserved.
            workStatus?.observeForever(this)
        } catch (e: Exception) {
            SyncLog.log(LogsType.GENERAL, Log.ERROR, e.message ?: "", null, 1)
        }
    }

    private val updateObservers: MutableList<UpdateObserver> = mutableListOf()

    /**
     * Subscribe to a start / end event of one or many update
     *
     * @param observer
     */
    override fun subscribe(observer: UpdateObserver?) {
        // Duplicates are ignored. A new subscriber immediately gets the last known status, if any.
        if (observer != null && !updateObservers.contains(observer)) {
            updateObservers.add(observer)
            this.currentStatus?.let {
                observer.onUpdate(it)
            }
        }
    }

    /**
     * unsubscribe - remove observer from the observers list
     *
     * @param observer
     */
    override fun unsubscribe(observer: UpdateObserver?) {
        if (observer != null && updateObservers.contains(observer)) {
            updateObservers.remove(observer)
        }
    }

    /**
     * notifyUpdateStatus - Notify observe of a status update
     *
     * @param status
     */
    fun notifyUpdateStatus(status: UpdateStatus?) {
        // Observers must not subscribe or unsubscribe from inside onUpdate, because this list is
        // iterated directly.
        updateObservers.forEach {
            it.onUpdate(status)
        }
    }

    /**
     * Companion object
     */
    companion object {
        // The key for the unique identifier in shared preference
        const val REQUEST_ID = "REQUEST_ID"

        // Send broadcast informations instances
        const val STATE_KEY = "STATE_KEY"
        const val STATE_START = "STATE_START"
        const val STATE_END = "STATE_END"
        const val DATAS_TO_RESET = "DATAS_TO_RESET"
        const val EXTRA_DATAS = "EXTRA_DATAS"
    }
}
