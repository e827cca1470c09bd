package tv.sync.syncwebview

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Color
import android.webkit.WebView

/**
 * Makes the campaign pages' web views: scripts on, the bridge under its name, the SDK's client.
 */
internal object WebViewFactory {
    @SuppressLint("SetJavaScriptEnabled", "JavascriptInterface")
    fun create(context: Context?, client: SyncWebViewClient?, bridge: SyncJsInterface, name: String): WebView? {
        context ?: return null
        val webView = WebView(context)
        webView.settings.javaScriptEnabled = true
        webView.settings.domStorageEnabled = true
        webView.setBackgroundColor(Color.TRANSPARENT)
        webView.addJavascriptInterface(bridge, name)
        client?.let { webView.webViewClient = it }
        return webView
    }
}
