package tv.sync.syncwebview

import android.content.Context
import android.content.Intent
import android.net.Uri

/**
 * The browser that can show a page in a custom tab, if the device has one.
 */
object CustomTabHelper {
    private const val SERVICE_ACTION = "android.support.customtabs.action.CustomTabsService"

    fun getSuitablePackageName(context: Context?): String? {
        context ?: return null
        val browsers = context.packageManager.queryIntentActivities(Intent(Intent.ACTION_VIEW, Uri.parse("https://")), 0)
        return browsers.map { it.activityInfo.packageName }.firstOrNull { name ->
            context.packageManager.resolveService(Intent(SERVICE_ACTION).setPackage(name), 0) != null
        }
    }
}
