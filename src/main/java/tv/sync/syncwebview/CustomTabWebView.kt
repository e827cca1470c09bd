/*
 * Opens URLs in a Custom Tab of the given browser package, binding to that browser's Custom Tabs
 * service when no session exists yet. loadUrl records the URL, and until the service connects,
 * onServiceConnected creates the session and opens the last URL recorded. The nested connection
 * forwards the service callbacks back to this object, and destroy unbinds it.
 */
package tv.sync.syncwebview

import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.ServiceConnection
import android.net.Uri
import androidx.browser.customtabs.CustomTabsClient
import androidx.browser.customtabs.CustomTabsIntent
import androidx.browser.customtabs.CustomTabsServiceConnection
import androidx.browser.customtabs.CustomTabsSession
import java.lang.ref.SoftReference
import java.lang.ref.WeakReference

class CustomTabWebView constructor(context: Context?, private val packageName: String) {

    private val contextWeak = WeakReference(context)
    private var session: CustomTabsSession? = null
    private var currentUrl: String? = null
    private var serviceConnection: CustomTabConnection? = null

    private var serviceBounded = false

    fun loadUrl(url: String) {
        currentUrl = url
        if (session == null) {
            // While a bind is still pending, only currentUrl changes, so the latest URL requested
            // before the connection arrives is the one opened.
            if (serviceConnection == null) {
                val connection = CustomTabConnection(this)
                if (CustomTabsClient.bindCustomTabsService(contextWeak.get(), packageName, connection)) {
                    // The connection is stored only if binding succeeded, so a failed bind is
                    // tried again on the next loadUrl.
                    serviceConnection = connection
                }
            }
        } else {
            openUrl()
        }
    }

    private fun openUrl() {
        val customTabsIntent = CustomTabsIntent.Builder(session).build()
        // Starting an activity from a context that is not an Activity requires
        // FLAG_ACTIVITY_NEW_TASK, and this assignment replaces any flags already set.
        customTabsIntent.intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
        customTabsIntent.launchUrl(contextWeak.get(), Uri.parse(currentUrl))
    }

    private fun onServiceConnected(client: CustomTabsClient?) {
        serviceBounded = true
        client?.warmup(0)
        session = client?.newSession(null)
        if (currentUrl != null) openUrl()
    }

    private fun onServiceDisconnected() {
        serviceBounded = false
        session = null
    }

    fun destroy() {
        currentUrl = null
        if (serviceConnection != null) {
            contextWeak.get()?.unbindService(serviceConnection!!)
            serviceConnection = null
        }
    }


    private class CustomTabConnection(ctwv: CustomTabWebView) : CustomTabsServiceConnection() {

        private val softRef = SoftReference<CustomTabWebView>(ctwv)

        override fun onCustomTabsServiceConnected(name: ComponentName?, client: CustomTabsClient?) {
            softRef.get()?.onServiceConnected(client)
        }

        override fun onServiceDisconnected(name: ComponentName?) {
            softRef.get()?.onServiceDisconnected()
        }

    }

}
