/*
 * Caches sync data as files under baseFile. Settings, campaigns and audio tracks are serialized
 * with Gson into JSON files at the top level, named with the appId prefix. Per-campaign
 * definitions and content packages, and per-audio-track sprite sheets, go into subdirectories
 * built from a type key and the id. The put methods return without writing when any argument is
 * null. The get methods return null when the id is null or Utils.readFile yields null, so a
 * missing entry reads as absent data.
 */
package tv.sync.syncdisplay.accessor

import com.google.gson.Gson
import java.io.File
import tv.sync.syncdisplay.Utils
import tv.sync.syncdisplay.service.sync.audiotracks.Audiotracks
import tv.sync.syncdisplay.service.sync.campaigns.Campaigns
import tv.sync.syncdisplay.service.sync.definitions.Definitions
import tv.sync.syncdisplay.service.sync.settings.Settings

/**
 * [DataAccessor] implementation caching data on disk.
 */
class FileDataAccessor(
    private val appId: String,
    private val baseFile: File,
    private val gson: Gson
) : AbstractDataAccessor() {
    /**
     * Turns a type key into a file name; with appId "abc", SETTINGS gives "abc-settings.json",
     * while DEFINITIONS, SPRITE and PACKAGE give fixed names shared by every id.
     */
    private fun getPath(type: String): String = when (type) {
            SETTINGS -> "$appId-settings.json"
            CAMPAIGNS -> "$appId-campaigns.json"
            AUDIOTRACKS -> "$appId-audio-tracks.json"
            DEFINITIONS -> "index.json"
            SPRITE -> "sprite.ssbin"
            PACKAGE -> "content.zip"
            else -> ""
        }

    /*
        Insert
    */
    override fun putSettings(settings: Settings?) {
        if (settings == null) {
            return
        }
        val file = File(baseFile, getPath(SETTINGS))
        // Kotlin's toByteArray encodes as UTF-8, matching the String(data) decoding in the
        // getters, so JSON round-trips without charset loss.
        val data = gson.toJson(settings).toByteArray()
        Utils.writeFile(file, data)
    }

    override fun putCampaigns(campaigns: Campaigns?) {
        if (campaigns == null) {
            return
        }
        val file = File(baseFile, getPath(CAMPAIGNS))
        val data = gson.toJson(campaigns).toByteArray()
        Utils.writeFile(file, data)
    }

    override fun putAudiotracks(audiotracks: Audiotracks?) {
        if (audiotracks == null) {
            return
        }
        val file = File(baseFile, getPath(AUDIOTRACKS))
        val data = gson.toJson(audiotracks).toByteArray()
        Utils.writeFile(file, data)
    }

    override fun putDefinitions(campaignId: String?, definitions: Definitions?) {
        if (campaignId == null) {
            return
        }
        if (definitions == null) {
            return
        }
        // The CAMPAIGNS key doubles as a directory name: campaignId "42" writes to
        // "campaigns/42/index.json", separate from the top-level "<appId>-campaigns.json" list.
        val definitionsPath = "$CAMPAIGNS/$campaignId/${getPath(DEFINITIONS)}"
        val file = File(baseFile, definitionsPath)
        val data = gson.toJson(definitions).toByteArray()
        Utils.writeFile(file, data)
    }

    override fun putPackage(
        campaignId: String?,
        packageData: ByteArray?
    ) {
        if (campaignId == null) {
            return
        }
        if (packageData == null) {
            return
        }
        // Package bytes are written as given, with no Gson step, to e.g.
        // "campaigns/42/content.zip", next to that campaign's index.json.
        val packagePath = "$CAMPAIGNS/$campaignId/${getPath(PACKAGE)}"
        val file = File(baseFile, packagePath)
        Utils.writeFile(file, packageData)
    }

    override fun putSpriteSheet(
        audiotrackId: String?,
        spriteSheetData: ByteArray?
    ) {
        if (audiotrackId == null) {
            return
        }
        if (spriteSheetData == null) {
            return
        }
        // Audio track "7" gets "audiotracks/7/sprite.ssbin"; the same path is rebuilt in
        // getSpriteSheetData, so both must change together.
        val spritePath = "$AUDIOTRACKS/$audiotrackId/${getPath(SPRITE)}"
        val file = File(baseFile, spritePath)
        Utils.writeFile(file, spriteSheetData)
    }

    /*
        Invalidation
    */
    override fun invalidateSettings() {
        //not available
    }

    /**
     * Invalidation leaves the files untouched here, so only the put methods change what the
     * getters return.
     */
    override fun invalidateCampaigns() {
        //not available
    }

    override fun invalidateAudiotracks() {
        //not available
    }

    /*
        Retrieve
    */
    override fun getSettings(): Settings? {
        val file = File(baseFile, getPath(SETTINGS))
        // A null read ends the call early; otherwise Gson parses the text and throws if the stored
        // JSON is malformed.
        val data = Utils.readFile(file) ?: return null
        return gson.fromJson(String(data), Settings::class.java)
    }

    override fun getAudiotracks(): Audiotracks? {
        val file = File(baseFile, getPath(AUDIOTRACKS))
        val data = Utils.readFile(file) ?: return null
        return gson.fromJson(String(data), Audiotracks::class.java)
    }

    override fun getCampaigns(): Campaigns? {
        val file = File(baseFile, getPath(CAMPAIGNS))
        val data = Utils.readFile(file) ?: return null
        return gson.fromJson(String(data), Campaigns::class.java)
    }

    override fun getDefinitions(campaignId: String?): Definitions? {
        if (campaignId == null) {
            return null
        }
        val definitionsPath = "$CAMPAIGNS/$campaignId/${getPath(DEFINITIONS)}"
        val file = File(baseFile, definitionsPath)
        val data = Utils.readFile(file) ?: return null
        return gson.fromJson(String(data), Definitions::class.java)
    }

    /**
     * Returns the stored bytes unparsed, mirroring putSpriteSheet, which writes them raw.
     */
    override fun getSpriteSheetData(audiotrackId: String?): ByteArray? {
        if (audiotrackId == null) {
            return null
        }
        val spritePath = "$AUDIOTRACKS/$audiotrackId/${getPath(SPRITE)}"
        val file = File(baseFile, spritePath)
        return Utils.readFile(file)
    }

    /**
     * These keys select file names in getPath, and CAMPAIGNS and AUDIOTRACKS also serve as
     * directory names in the id-scoped paths.
     */
    companion object {
        const val SETTINGS = "settings"
        const val CAMPAIGNS = "campaigns"
        const val AUDIOTRACKS = "audiotracks"
        const val DEFINITIONS = "definitions"
        const val SPRITE = "sprite"
        const val PACKAGE = "package"
    }
}
