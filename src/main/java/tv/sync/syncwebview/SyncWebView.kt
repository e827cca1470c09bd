package tv.sync.syncwebview

import android.content.res.Configuration
import android.view.ViewGroup
import android.webkit.ValueCallback

/**
 * A campaign page shown over the host's view: opened at a place, shown, hidden, resized, closed;
 * its scripts reach the app through the SyncCoreNativeCall bridge.
 */
interface SyncWebView {
    fun open(url: String, container: ViewGroup, top: Int, left: Int, width: Int, height: Int, scroll: Boolean,
             delegate: SyncWebViewHandler?, clientOptions: ClientOptions?)

    fun show()

    fun hide()

    fun close()

    fun evaluateJavascript(code: String, callback: ValueCallback<String>?)

    fun screenSize(): Array<Float>

    fun currentPosition(): Array<Int>

    fun resize(top: Int, left: Int, width: Int, height: Int)

    fun openInternalWebView(url: String)

    fun configurationChange(config: Configuration)

    fun addWebViewClientListener(listener: SyncWebViewClientListener)

    fun removeWebViewClientListener(listener: SyncWebViewClientListener)

    fun state(): SyncWebViewState
}

enum class SyncWebViewState {
    OPENED, CLOSED
}

/** Hears the page's calls that the web view doesn't answer itself, and its closing. */
interface SyncWebViewHandler {
    fun handleNativeCall(call: org.json.JSONObject)

    fun syncWebViewClosed()
}

/** Hears the page's loading. */
interface SyncWebViewClientListener {
    fun onPageStarted(url: String?)

    fun onPageFinished(url: String?)

    fun onRedirect(url: String?)

    fun onNativeHandle(url: String?)
}

/** Hears the page's HTTP requests' answers. */
internal interface SyncRequestListener {
    fun onRequestFailed(error: String?, callbackId: String?)

    fun onRequestSucceed(response: String?, callbackId: String?)
}
