/*
 * Builds one tracking event that Gson serializes with short JSON keys. The constructor fills the
 * app and device fields from SyncInformations. The campaign, channel and program fields stay null
 * unless a caller sets them after construction.
 */
package tv.sync.syncdisplay.tracking

import com.google.gson.Gson
import com.google.gson.annotations.SerializedName
import tv.sync.syncdisplay.informations.SyncInformations

@Suppress("MemberVisibilityCanBePrivate")
class TrackData(event: TrackEvent) {
    @SerializedName("cid")
    var campaignId: String? = null
    @SerializedName("tgr")
    var trigger: String? = null
    @SerializedName("chid")
    var channelId: Int? = null
    @SerializedName("atid")
    var audiotrackId: Int? = null
    @SerializedName("prt")
    var programTitle: String? = null
    @SerializedName("prid")
    var programId: String? = null
    @SerializedName("mic")
    var mic : Boolean? = null

    @SerializedName("t")
    val event: String

    @SerializedName("ut")
    val timestamp: Long = System.currentTimeMillis()

    @SerializedName("sid")
    val syncId: String

    @SerializedName("aid")
    val appId: String

    @SerializedName("dt")
    val deviceType: Int

    @SerializedName("sv")
    val sdkVersion: String

    @SerializedName("ov")
    val osVersion: String

    @SerializedName("env")
    val environment: Int

    init {
        this.event = event.type
        // A missing entry becomes an empty string, so these fields are never null.
        this.syncId = SyncInformations.getInformation("syncId") ?: ""
        this.appId = SyncInformations.getInformation("appId") ?: ""
        this.sdkVersion = SyncInformations.getInformation("sdk") ?: ""
        this.osVersion = SyncInformations.getInformation("osVersion") ?: ""
        // A missing entry gives -1. A present value must be numeric text, because toInt throws
        // NumberFormatException otherwise.
        this.deviceType = SyncInformations.getInformation("deviceType")?.toInt() ?: -1
        this.environment = 1
    }

    override fun toString(): String {
        // A default Gson instance leaves out null fields, so optional fields that were never set
        // do not appear in the JSON.
        return Gson().toJson(this)
    }

}
