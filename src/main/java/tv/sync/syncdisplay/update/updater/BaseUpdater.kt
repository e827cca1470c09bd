package tv.sync.syncdisplay.update.updater

import android.content.Context
import com.google.gson.Gson
import java.io.File
import tv.sync.syncdisplay.Utils
import tv.sync.syncdisplay.accessor.DataAccessor
import tv.sync.syncdisplay.service.sync.SyncService
import tv.sync.syncdisplay.service.sync.audiotracks.Audiotracks
import tv.sync.syncdisplay.service.sync.campaigns.Campaigns
import tv.sync.syncdisplay.service.sync.settings.Settings

/**
 * Fetches the app's data from the sync API (blocking: on the update's worker) and stores what
 * changed: settings; campaigns with each one's definitions and package; audio tracks with their
 * sprite sheets.
 */
open class BaseUpdater(
    private val context: Context,
    private val appId: String,
    private val service: SyncService?,
    private val accessor: DataAccessor?,
    listener: UpdaterListener? = null
) : AbstractUpdater(listener) {
    private val gson = Gson()
    private var settings: Settings? = null
    private var campaigns: Campaigns? = null
    private var audiotracks: Audiotracks? = null

    private fun changed(fetched: Any?, stored: Any?) = fetched != null && gson.toJson(fetched) != gson.toJson(stored)

    override fun settingsNeedUpdate(): Boolean {
        settings = service?.getSettings(appId)?.blockingFirst()
        return changed(settings, accessor?.settings)
    }

    override fun campaignsNeedUpdate(): Boolean {
        campaigns = service?.getCampaigns(appId)?.blockingFirst()
        return changed(campaigns, accessor?.campaigns)
    }

    override fun audiotracksNeedUpdate(): Boolean {
        audiotracks = service?.getAudiotracks(appId)?.blockingFirst()
        return changed(audiotracks, accessor?.audiotracks)
    }

    override fun updateSettings() {
        accessor?.putSettings(settings)
    }

    /**
     * Each campaign's definitions, and the package its first definition names, unzipped where the
     * display reads it (pkg/, as Display's package check leaves it).
     */
    override fun updateCampaigns() {
        campaigns?.list?.forEach { campaign ->
            val definitions = service?.getDefinitions(campaign.definitionUrl)?.blockingFirst()
            accessor?.putDefinitions(campaign.id, definitions)
            definitions?.list?.firstOrNull()?.url?.let { url ->
                accessor?.putPackage(campaign.id, service?.getRawResource(url)?.blockingFirst()?.bytes())
                val folder = File(context.getExternalFilesDir(null), ".sync/campaigns/${campaign.id}")
                if (Utils.unzip(File(folder, "content.zip"), File(folder, "pkg"))) {
                    Utils.deleteFile(File(folder, "content.zip"))
                }
            }
        }
        accessor?.putCampaigns(campaigns)
    }

    override fun updateAudiotracks() {
        accessor?.putAudiotracks(audiotracks)
    }

    override fun updateSpriteSheet() {
        audiotracks?.list?.forEach { audiotrack ->
            val sprite = service?.getRawResource("apps/$appId/audiotracks/${audiotrack.id}/sprite.ssbin")?.blockingFirst()
            accessor?.putSpriteSheet(audiotrack.id, sprite?.bytes())
        }
    }
}
