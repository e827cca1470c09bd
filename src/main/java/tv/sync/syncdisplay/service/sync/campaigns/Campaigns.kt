package tv.sync.syncdisplay.service.sync.campaigns

import com.google.gson.annotations.SerializedName

/**
 * The app's campaigns, and those that may be shown without a trigger (surfacable).
 */
class Campaigns {
    @SerializedName("list")
    var list: List<Campaign>? = null

    @SerializedName("surfacable")
    var campaignIdsSurfacable: Array<String>? = null

    /** The campaigns of those ids, in the list's order. */
    fun getCampaignsByIds(ids: List<String>?): List<Campaign>? = ids?.let { wanted -> list?.filter { it.id in wanted } }

    fun getCampaign(id: String?): Campaign? = list?.firstOrNull { it.id == id }
}
