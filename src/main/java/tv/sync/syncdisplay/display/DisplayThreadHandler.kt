package tv.sync.syncdisplay.display

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.os.Message
import tv.sync.syncdisplay.accessor.DataAccessor

/**
 * Takes the display requests (message 200: campaign ids, trigger, metadata) on the display thread
 * and hands the app's campaigns of those ids to the display chain.
 */
class DisplayThreadHandler(
    context: Context,
    private val accessor: DataAccessor?,
    private val handler: AbstractDisplayHandler?,
    looper: Looper
) : Handler(looper) {

    override fun handleMessage(message: Message) {
        if (message.what != 200) {
            return
        }
        val ids = message.data.getStringArray("CAMPAIGN_IDS_KEY")?.toList()
        val campaigns = accessor?.campaigns?.getCampaignsByIds(ids)
        if (!campaigns.isNullOrEmpty()) {
            handler?.display(campaigns, message.data.getString("TRIGGER_KEY"),
                DisplayHelper.bundleToMap(message.data.getBundle("META_DATAS")))
        }
    }
}
