/*
 * Decides whether a campaign can be shown and finds the local HTML page for it. isActive requires
 * a campaign, context and accessor. It also requires a non-null result from
 * DefinitionsHelper.getDefinition for the definitions stored under the campaign id, and a page on
 * disk found by getPath.
 */
package tv.sync.syncdisplay.service.sync.campaigns

import android.content.Context
import java.io.File
import java.net.MalformedURLException
import tv.sync.syncdisplay.accessor.DataAccessor
import tv.sync.syncdisplay.service.sync.definitions.DefinitionsHelper

class CampaignHelper {

    companion object {

        fun isActive(campaign: Campaign?, context: Context?, accessor: DataAccessor?, baseFile: File?): Boolean {
            return campaign != null && context != null && accessor != null &&
                    DefinitionsHelper.getDefinition(context, accessor.getDefinitions(campaign.id)) != null &&
                    getPath(baseFile, campaign.id) != null
        }

        fun getPath(baseFile: File?, campaignId: String?): String? {
            if (baseFile != null && campaignId != null) {
                try {
                    // Example: id abc resolves to baseFile/campaigns/abc/pkg.
                    val url = String.format("campaigns/%s/pkg", campaignId)
                    val pkg = File(baseFile, url)

                    val popup = File(pkg, "popup.html")

                    // popup.html is checked before index.html, so a package with both resolves to
                    // the popup, returned as a file URL string.
                    if (popup.exists()) {
                        return popup.toURI().toURL().toString()
                    }

                    val index = File(pkg, "index.html")

                    if (index.exists()) {
                        return index.toURI().toURL().toString()
                    }

                } catch (exception: MalformedURLException) {
                }
            }

            // Null covers a missing baseFile or id, a package with neither page, or a
            // MalformedURLException.
            return null
        }

    }
}
