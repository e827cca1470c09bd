/*
 * Background job that reads its input, builds a sync service and a file-backed data accessor,
 * picks an updater and runs it, acting itself as that updater's listener. The callbacks record
 * which phases completed and broadcast SYNC_UPDATE intents at start and end, the end one listing
 * the data sets to reset. An UpdateError maps to a failed result; a normal return maps to success.
 */
package tv.sync.syncdisplay.update.worker

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.work.Worker
import androidx.work.WorkerParameters
import com.google.gson.GsonBuilder
import java.io.File
import tv.sync.syncdisplay.ServiceFactory
import tv.sync.syncdisplay.accessor.FileDataAccessor
import tv.sync.syncdisplay.service.sync.definitions.ExternalVars
import tv.sync.syncdisplay.service.sync.definitions.ExternalVarsDeserializer
import tv.sync.syncdisplay.service.sync.definitions.ExternalVarsSerializer
import tv.sync.syncdisplay.update.updater.AbstractUpdater
import tv.sync.syncdisplay.update.updater.BaseUpdater
import tv.sync.syncdisplay.update.updater.NoAudiotrackUpdater
import tv.sync.syncdisplay.update.updater.UpdateError
import tv.sync.syncdisplay.update.updater.UpdaterListener

class UpdateWorker(context: Context, parameters: WorkerParameters) :
    Worker(context, parameters), UpdaterListener {
    /**
     * Set only by the listener callbacks during update() and read by onUpdateEnd to build the
     * reset list.
     */
    private var settingsUpdated = false
    private var campaignsUpdated = false
    private var audiotracksUpdated = false

    override fun doWork(): Result {
        val acr = inputData.getBoolean("acr", false)
        // A missing appid or url falls back to an empty string instead of failing the work.
        val appId = inputData.getString("appid") ?: ""
        val url = inputData.getString("url") ?: ""
        val service = ServiceFactory.createSyncService(url)

        val dir = applicationContext.getExternalFilesDir(null)
        val file = File(dir, ".sync")
        val gson = GsonBuilder()
            .registerTypeAdapter(
                ExternalVars::class.java,
                ExternalVarsSerializer()
            )
            .registerTypeAdapter(ExternalVars::class.java, ExternalVarsDeserializer())
            .create()
        val accessor: FileDataAccessor = FileDataAccessor(appId, file, gson)
        // With acr false, NoAudiotrackUpdater is chosen, so audiotracks and the sprite sheet are
        // never updated; with true, that decision is left to BaseUpdater.
        val updater: AbstractUpdater = if (acr) {
            BaseUpdater(applicationContext, appId, service, accessor, this)
        } else {
            NoAudiotrackUpdater(applicationContext, appId, service, accessor, this)
        }
        try {
            updater.update()
        } catch (e: UpdateError) {
            return Result.failure()
        }

        return Result.success()
    }

    override fun onUpdateStart() {
        val intent = Intent("SYNC_UPDATE")
        intent.putExtra("STATE_KEY", "STATE_START")

        applicationContext.sendBroadcast(intent)
    }

    override fun onUpdateSettings() {
        settingsUpdated = true
    }

    override fun onUpdateCampaigns() {
        campaignsUpdated = true
    }

    override fun onUpdateAudiotracks() {
        audiotracksUpdated = true
    }

    /**
     * Lists the completed phases, for example [CAMPAIGNS] when only campaigns were updated; if no
     * phase ran, the list is empty but the broadcast is still sent.
     */
    override fun onUpdateEnd() {
        val intent = Intent("SYNC_UPDATE")
        intent.putExtra("STATE_KEY", "STATE_END")
        val bundle = Bundle()
        val list = ArrayList<String>()
        if (settingsUpdated) {
            list.add("SETTINGS")
        }
        if (campaignsUpdated) {
            list.add("CAMPAIGNS")
        }
        if (audiotracksUpdated) {
            list.add("AUDIOTRACKS")
        }
        bundle.putStringArrayList("DATAS_TO_RESET", list)
        intent.putExtra("EXTRA_DATAS", bundle)
        applicationContext.sendBroadcast(intent)
    }
}
