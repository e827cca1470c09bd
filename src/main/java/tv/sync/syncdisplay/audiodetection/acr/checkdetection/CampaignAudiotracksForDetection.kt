/*
 * Narrows the time-filtered audiotracks from the base class to those linked to at least one active
 * campaign. Profiling tracks are kept whatever their campaigns are. Each track's campaign ids are
 * resolved through the accessor and checked with CampaignHelper against the context's ".sync"
 * directory.
 */
package tv.sync.syncdisplay.audiodetection.acr.checkdetection

import android.content.Context

import java.io.File
import java.lang.ref.WeakReference
import java.util.ArrayList

import tv.sync.syncdisplay.accessor.DataAccessor
import tv.sync.syncdisplay.service.sync.audiotracks.Audiotrack
import tv.sync.syncdisplay.service.sync.campaigns.CampaignHelper

class CampaignAudiotracksForDetection(
    context: Context?,
    accessor: DataAccessor?
) :BaseAudiotracksForDetection(accessor) {
    private val context = WeakReference<Context?>(context)

    override fun getAudiotracks(): List<Audiotrack> {
        val activeAudiotracks = super.getAudiotracks()
        val ret = ArrayList<Audiotrack>()
        activeAudiotracks.forEach {
            // A null accessor or null campaigns leaves availableCampaigns null, and the next check
            // treats that the same as an empty list.
            val availableCampaigns = accessor?.campaigns?.getCampaignsByIds(it.campaignIds)?.filter { campaign -> CampaignHelper.isActive(campaign, this.context.get(), accessor, File(this.context.get()?.getExternalFilesDir(null), ".sync")) }
            if(it.profiling || !availableCampaigns.isNullOrEmpty()) {
                ret.add(it)
            }
        }
        return ret
    }
}
