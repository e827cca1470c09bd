package tv.sync.remoteacr.asign

import com.google.gson.annotations.SerializedName

/**
 * The remote recognition's answer: its metadata, with the campaigns to show ("campaigns", numbers)
 * and what is on air ("epg": channel_id, id, title).
 */
class AcrData {
    @SerializedName("metadata")
    var metadata: Map<String, Any> = emptyMap()
}
