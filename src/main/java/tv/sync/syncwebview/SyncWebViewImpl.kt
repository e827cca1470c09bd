/*
 * Hosts a WebView player inside a caller's container, places it with layout margins, and bridges
 * calls between its page and native code through a JavaScript interface named SyncCoreNativeCall.
 * open() records the url and state, then on the main thread creates the WebView once, positions
 * it, and asks the script fetcher for the core script. The page only loads after onJsScriptReceive
 * has injected that script into the client. The page calls exec with a JSON command, and results
 * go back through evaluateJavascript as SyncCore.nativeCallback(id, error, args).
 * JavascriptInterface methods run off the main thread, so work that touches views or shared
 * position fields is posted to uiHandler.
 */
package tv.sync.syncwebview

import android.annotation.SuppressLint
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.content.res.Configuration
import android.net.Uri
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.util.Log
import android.view.Gravity
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.webkit.CookieManager
import android.webkit.JavascriptInterface
import android.webkit.ValueCallback
import android.webkit.WebView
import android.widget.FrameLayout

import java.lang.ref.WeakReference

import okhttp3.HttpUrl
import okhttp3.MediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody

import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

/**
 * Implementation of [SyncWebView].
 */
internal class SyncWebViewImpl(context: Context) : View.OnTouchListener,
                                                   ViewTreeObserver.OnGlobalLayoutListener,
                                                   JsScriptFetcherCallback,
                                                   SyncRequestListener,
                                                   SyncWebView,
                                                   SyncWebViewClientListener,
                                                   SyncJsInterface {

    /**
     * Local handler to run on the UI thread.
     */
    private val uiHandler = Handler(Looper.getMainLooper())

    /**
     * Context given at construction.
     */
    private val context = WeakReference(context)

    /**
     * Current web player.
     */
    private var webview: WebView? = null

    /**
     * Container for the current web player.
     */
    private var container: ViewGroup? = null

    /**
     * Web view client of the web player.
     */
    private var webviewClient: SyncWebViewClient? = null

    /**
     * Handler to send native call to.
     */
    private var delegate: SyncWebViewHandler? = null

    /**
     * Current dimension properties of the current web player.
     */
    private var top = 0
    /**
     * The current values are in pixels. updatePositions writes them on the main thread,
     * currentPosition reads them, and exec converts them to dp for the page.
     */
    private var left = 0
    private var width = 0
    private var height = 0

    /**
     * Old position properties for the current web player.
     */
    private var oldTop = 0f
    /**
     * Floats because they come from container size minus its Float x or y. configurationChange
     * captures them before the new layout and onGlobalLayout divides by them.
     */
    private var oldLeft = 0f
    private var oldWidth = 0
    private var oldHeight = 0

    /**
     * Current url loaded in the webview.
     */
    private var currentUrl: String? = null

    /**
     * State of the Webview.
     */
    private var currentState = SyncWebViewState.CLOSED

    /**
     * Current callback called on orientation changes.
     */
    private var orientationCallback: String? = null

    /**
     * Shared Okhttp client.
     */
    private var clientHttp: OkHttpClient? = null

    /**
     * Internal webview for partners, opened as a custom tab.
     */
    private var customTabWebView: CustomTabWebView? = null

    /**
     * Activate the ability to scroll in the webview or not.
     */
    private var scroll = false

    /**
     * Local javascript fetcher.
     */
    private val jsScriptFetcher: AbstractJsScriptFetcher = CacheJsScriptFetcher()

    /**
     * Local list of webview client listener.
     */
    private val webViewClientListener = mutableListOf<SyncWebViewClientListener>()

    /**
     * Chains a second fetcher behind the cache fetcher through next, then requests the core script
     * once with no callback. Unlike open(), this call does not lead to onJsScriptReceive on this
     * object.
     */
    init {
        jsScriptFetcher.next = JsScriptFetcherImpl()
        jsScriptFetcher.getJsScript("https://cdn.example/core/js/core.min.js", null)
    }

    /**
     * Duplicates are ignored, so each listener gets exactly one onRedirect per redirect.
     */
    override fun addWebViewClientListener(listener: SyncWebViewClientListener) {
        if (!webViewClientListener.contains(listener)) {
            webViewClientListener.add(listener)
        }
    }

    /**
     * Removing a listener that was never added does nothing.
     */
    override fun removeWebViewClientListener(listener: SyncWebViewClientListener) {
        if (webViewClientListener.contains(listener)) {
            webViewClientListener.remove(listener)
        }
    }

    /**
     * Opens the url externally without a callback id, so the page receives no nativeCallback for
     * it.
     */
    override fun onNativeHandle(url: String?) {
        openApp(url, null)
    }

    /**
     * Forwards the redirect to every registered listener in the order they were added.
     */
    override fun onRedirect(url: String?) {
        webViewClientListener.forEach { it.onRedirect(url) }
    }

    override fun onPageStarted(url: String?) {
    }

    override fun onPageFinished(url: String?) {
    }

    /**
     * The script is injected before the load is posted, so the client already holds it when the
     * page starts. If currentUrl is null, effectiveLoad does nothing.
     */
    override fun onJsScriptReceive(content: String?) {
        webviewClient?.injectInlineScript(content)
        effectiveLoad(currentUrl)
    }

    /**
     * Javascript callback interface called by the web page.
     */
    @JavascriptInterface
    override fun exec(params: String) {
        // An empty string is ignored silently. Malformed JSON or a missing "method" throws a
        // JSONException, which the catch at the bottom logs.
        if (params.isNotEmpty()) {
            try {
                val root = JSONObject(params)
                val method: String = root.getString("method")
                // The id is embedded in JavaScript source text, so jsCallbackId turns non-numeric
                // ids into quoted string literals first.
                val callbackId: String? = if (root.has("callbackId")) {
                    jsCallbackId(root.getString("callbackId"))
                } else {
                    null
                }
                // args is optional, and a null here reaches each handler as null arguments.
                val args: JSONArray? = if (root.has("args")) { root.getJSONArray("args") } else { null }

                // Every branch returns after it dispatches. Unknown methods go to the delegate
                // with the whole parsed object.
                when (method) {
                    "openApp" -> {
                        openApp(args?.getString(0), callbackId)
                        return
                    }
                    "close" -> {
                        close()
                        return
                    }
                    "open" -> {
                        // args[0] is the open type and args[1] the link. "internal" uses a custom
                        // tab, and any other type opens externally and answers the callback.
                        val type = args?.getString(0)
                        when (type) {
                            "internal" -> {
                                val link: String = args!!.getString(1)
                                openInternalWebView(link)
                                return
                            }
                            else -> {
                                openApp(args?.getString(1), callbackId)
                                return
                            }
                        }
                    }
                    "resize" -> {
                        // Runs on the main thread. The args order is left, top, width, height in
                        // dp, converted to pixels, and a null conversion keeps the current value.
                        // A non-integer entry triggers the error callback. A null callbackId is
                        // written into the script as null.
                        uiHandler.post {
                            try {
                                val display = context.get()?.resources?.displayMetrics?.density
                                val top = Utils.dpToPx(args?.getInt(1), display) ?: this.top
                                val left = Utils.dpToPx(args?.getInt(0), display) ?: this.left
                                val width = Utils.dpToPx(args?.getInt(2), display) ?: this.width
                                val height = Utils.dpToPx(args?.getInt(3), display) ?: this.height
                                this.resize(top, left, width, height)
                                evaluateJavascript("SyncCore.nativeCallback($callbackId, false, [])", null)
                            } catch (error: JSONException) {
                                evaluateJavascript("SyncCore.nativeCallback($callbackId, true, [])", null)
                            }
                        }
                        return
                    }
                    "show" -> {
                        show(callbackId)
                        return
                    }
                    "hide" -> {
                        hide(callbackId)
                        return
                    }
                    "currentPosition" -> {
                        // currentPosition is in pixels in the order top, left, width, height, and
                        // the page receives the same order in dp. This differs from the left-first
                        // order that resize expects.
                        val currentP = currentPosition()
                        val display = context.get()?.resources?.displayMetrics?.density
                        val top = Utils.pxToDp(currentP[0], display)
                        val left = Utils.pxToDp(currentP[1], display)
                        val width = Utils.pxToDp(currentP[2], display)
                        val height = Utils.pxToDp(currentP[3], display)
                        evaluateJavascript("SyncCore.nativeCallback($callbackId, false, [$top, $left, $width, $height])", null)
                        return
                    }
                    "screenSize" -> {
                        // The float pixel sizes are truncated to Int before being converted to dp.
                        val screenSize = screenSize()
                        val display = context.get()?.resources?.displayMetrics?.density
                        val screenWidth = Utils.pxToDp(screenSize[0].toInt(), display)
                        val screenHeight = Utils.pxToDp(screenSize[1].toInt(), display)
                        evaluateJavascript("SyncCore.nativeCallback($callbackId, false, [$screenWidth, $screenHeight])", null)
                        return
                    }
                    "httpRequest" -> {
                        // args holds method, url and, for POST, a body. The request is built on
                        // the main thread and runs asynchronously.
                        uiHandler.post {
                            nativeHttpRequest(args, callbackId)
                        }
                        return
                    }
                    "log" -> {
                        // Logs args[0] at info level under this class's name.
                        uiHandler.post {
                            val tag = SyncWebViewImpl::class.java.name
                            Log.i(tag, args?.getString(0))
                        }
                        return
                    }
                    "catchRedirectLink" -> {
                        // Sets the client's redirect flag from args[0] and still forwards the
                        // whole command to the delegate.
                        webviewClient?.redirect = args?.getBoolean(0)!!
                        delegate?.handleNativeCall(root)
                        return
                    }
                    "startOrientationChecking" -> {
                        // Sends no callback now. The stored id is reused by every later
                        // configurationChange to report orientation.
                        orientationCallback = callbackId
                        return
                    }
                    else -> {
                        delegate?.handleNativeCall(root)
                        return
                    }
                }
            } catch (error: JSONException) {
                // JSON errors raised outside the posted blocks end up here and are only logged.
                Log.e(SyncWebViewImpl::class.java.name, error.message)
            }
        }
    }

    /**
     * Numeric callback ids are passed through as numbers, any other value as a JavaScript string literal.
     */
    private fun jsCallbackId(value: String): String {
        // Examples: "42" is returned as 42, "1e3" stays 1e3, "NaN" parses to NaN and so becomes
        // the quoted literal "NaN", and "abc" becomes "abc" with quotes.
        val number = value.toDoubleOrNull()
        return if (number != null && !number.isNaN() && !number.isInfinite()) value else JSONObject.quote(value)
    }

    /**
     * A null args sends nothing back. The OkHttp client is created on first use and reused
     * afterwards.
     */
    private fun nativeHttpRequest(args: JSONArray?, callbackId: String?) {
        if (args != null) {
            if (clientHttp == null) {
                clientHttp = OkHttpClient()
            }
            // The content type for POST bodies, which are sent as args[2] unchanged.
            val json: MediaType = MediaType.parse("application/json; charset=utf-8")!!
            val url = HttpUrl.parse(args.getString(1))
            if (url != null) {
                // Only POST and GET are built. Any other method yields null and is reported back
                // as an unsupported method.
                val request = when (args.getString(0)) {
                    "POST" -> {
                        Request.Builder()
                            .url(url)
                            .post(RequestBody.create(json, args.getString(2)))
                            .build()
                    }
                    "GET" -> {
                        Request.Builder()
                            .url(url)
                            .build()
                    }
                    else -> { null }
                }
                if (request != null) {
                    // Enqueued asynchronously, with this object passed as the listener to
                    // SyncRequestCallback along with the callback id.
                    clientHttp?.newCall(request)?.enqueue(SyncRequestCallback(this, callbackId))
                } else { onRequestFailed("Unsupported method -> ${args.getString(0)}", callbackId) }
            } else { onRequestFailed("Invalid url -> ${args.getString(1)}", callbackId) }
        }
    }

    override fun state(): SyncWebViewState {
        return currentState
    }

    /**
     * performClick keeps accessibility click handling. While scrolling is disabled and the player
     * is visible, returning true for ACTION_MOVE consumes drags so the page cannot scroll, and all
     * other events pass through.
     */
    override fun onTouch(v: View?, event: MotionEvent?): Boolean {
        v?.performClick()
        if (!scroll && (webview != null && webview?.visibility == View.VISIBLE)) {
            return event?.action == MotionEvent.ACTION_MOVE
        }
        return false
    }

    /**
     * Nothing is sent when either value is null. The error is quoted as a JSON string literal so
     * it is safe to embed in the script.
     */
    override fun onRequestFailed(error: String?, callbackId: String?) {
        if (callbackId != null && error != null) {
            evaluateJavascript("SyncCore.nativeCallback($callbackId, true, [${JSONObject.quote(error)}])", null)
        }
    }

    /**
     * A missing body is reported to the page as an error with a fixed message, not as an empty
     * success.
     */
    override fun onRequestSucceed(response: String?, callbackId: String?) {
        if (callbackId != null) {
            return if (response != null) {
                evaluateJavascript("SyncCore.nativeCallback($callbackId, false, [${JSONObject.quote(response)}])", null)
            } else {
                evaluateJavascript("SyncCore.nativeCallback($callbackId, true, [\"received no data\"])", null)
            }
        }
    }

    /**
     * show() and evaluateJavascript each post to the same main-thread queue, so the visibility
     * change runs before the callback is evaluated.
     */
    private fun show(callbackId: String?) {
        uiHandler.post {
            show()
            evaluateJavascript("SyncCore.nativeCallback($callbackId, false, [])", null)
        }
    }

    /**
     * Only a GONE player becomes VISIBLE, and an INVISIBLE one is left unchanged.
     */
    override fun show() {
        uiHandler.post {
            if (webview != null && webview?.visibility == View.GONE) {
                webview?.visibility = View.VISIBLE
            }
        }
    }

    /**
     * Called from the bridge thread. Both calls post in order, so the page is answered after the
     * player is hidden.
     */
    private fun hide(callbackId: String?) {
        hide()
        evaluateJavascript("SyncCore.nativeCallback($callbackId, false, [])", null)
    }

    override fun hide() {
        uiHandler.post {
            if (webview != null && webview?.visibility == View.VISIBLE) {
                webview?.visibility = View.GONE
            }
        }
    }

    /**
     * Also stores the new pixel values, so currentPosition and later resize fallbacks see them.
     */
    private fun updatePositions(top: Int,
                                left: Int,
                                width: Int,
                                height: Int) {
        uiHandler.post {
            this.top = top
            this.left = left
            this.width = width
            this.height = height
            // The container type is checked when the block runs. FrameLayout with TOP gravity
            // offsets from the top-left corner, while other containers must honour margins
            // themselves.
            val params = if (container is FrameLayout) {
                FrameLayout.LayoutParams(width, height).apply {
                    gravity = Gravity.TOP
                    leftMargin = left
                    topMargin = top
                }
            } else {
                ViewGroup.MarginLayoutParams(width, height).apply {
                    leftMargin = left
                    topMargin = top
                }
            }
            webview?.layoutParams = params
        }
    }

    /**
     * Passing null options falls back to default ClientOptions. Registering this object as a
     * client listener routes redirects and native handles back here.
     */
    @SuppressLint("ClickableViewAccessibility")
    private fun createWebView(container: ViewGroup?, options: ClientOptions?) {
        webviewClient = SyncWebViewClient(options ?: ClientOptions.Builder().build())
        webviewClient?.addListener(this)
        // The interface name must match the one removed in close().
        webview = WebViewFactory.create(context.get(), webviewClient, this, "SyncCoreNativeCall")
        webview?.setOnTouchListener(this)
        this.container = container
        this.container?.addView(webview)
        // Enables cookies globally, plus third-party cookies for this WebView on Lollipop and
        // later.
        val cookieManager = CookieManager.getInstance()
        cookieManager.setAcceptCookie(true)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            cookieManager.setAcceptThirdPartyCookies(webview, true)
        }
    }

    /**
     * A null url is skipped. Otherwise loading is posted to the main thread.
     */
    private fun effectiveLoad(url: String?) {
        if (url != null) {
            uiHandler.post {
                webview?.loadUrl(url)
            }
        }
    }

    /**
     * State and fields change at once on the caller's thread, while view work is posted. If a
     * WebView already exists, it is reused and the container argument is not applied.
     */
    override fun open(url: String,
                      container: ViewGroup,
                      top: Int,
                      left: Int,
                      width: Int,
                      height: Int,
                      scroll: Boolean,
                      delegate: SyncWebViewHandler?,
                      clientOptions: ClientOptions?) {
        currentState = SyncWebViewState.OPENED
        this.scroll = scroll
        this.delegate = delegate
        currentUrl = url
        uiHandler.post {
            if (webview == null) {
                createWebView(container, clientOptions)
            }
            updatePositions(top, left, width, height)
            // Loading does not happen here. It waits for onJsScriptReceive with the fetched
            // script.
            jsScriptFetcher.getJsScript("https://cdn.example/core/js/core.min.js", this)
        }
    }

    /**
     * Below KitKat the code is dropped and the callback is never called. Otherwise the code runs
     * with a javascript: prefix.
     */
    override fun evaluateJavascript(code: String, callback: ValueCallback<String>?) {
        uiHandler.post {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                webview?.evaluateJavascript("javascript:$code", callback)
            }
        }
    }

    /**
     * Teardown runs on the main thread, so state() keeps reporting OPENED until this block runs.
     */
    override fun close() {
        uiHandler.post {
            currentState = SyncWebViewState.CLOSED
            // The view is detached and blanked before its client and bridge are removed. Dropping
            // the reference lets open() build a fresh WebView next time, while container and
            // webviewClient stay assigned.
            container?.removeView(webview)
            webview?.clearHistory()
            webview?.clearCache(false)
            webview?.loadUrl("about:blank")
            webview?.removeAllViews()
            webview?.onPause()
            webviewClient?.destroy()
            webview?.webViewClient = null
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                webview?.cancelPendingInputEvents()
            }
            webview?.removeJavascriptInterface("SyncCoreNativeCall")
            webview = null
            // The delegate is told only after the WebView is gone. The custom tab is destroyed
            // too, so the next internal link creates a new one.
            delegate?.let {
                it.syncWebViewClosed()
            }
            customTabWebView?.let {
                it.destroy()
                customTabWebView = null
            }
        }
    }

    /**
     * Open an internal webview in a custom tab when a suitable package is available.
     */
    override fun openInternalWebView(url: String) {
        // The custom tab is created once, and only if a suitable package is found. Without one,
        // the link opens externally with no callback.
        uiHandler.post {
            if (customTabWebView == null) {
                CustomTabHelper.getSuitablePackageName(context.get())?.let {
                    customTabWebView = CustomTabWebView(context.get(), it)
                }
            }
            customTabWebView?.let {
                it.loadUrl(url)
            } ?: openApp(url, null) // Fallback to an external app if no internal tab available.
        }
    }

    /**
     * A null url does nothing and sends no callback. Otherwise the callback reports true only when
     * no activity could handle the intent.
     */
    private fun openApp(url: String?, callbackID: String?) {
        uiHandler.post {
            url?.let {
                var error = false
                try {
                    val intent = Intent(Intent.ACTION_VIEW, Uri.parse(it))
                    // NEW_TASK lets the intent start from the WebView's context even when that
                    // context is not an Activity.
                    intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                    webview?.context?.let { context ->
                        context.startActivity(intent)
                    }
                } catch (ex: ActivityNotFoundException) {
                    Log.e(SyncWebViewImpl::class.java.name, ex.message)
                    error = true
                }
                callbackID?.let {
                    evaluateJavascript("SyncCore.nativeCallback($callbackID, $error, [])", null)
                }
            }
        }
    }

    /**
     * If the context has been collected, the player's own pixel size is returned in place of the
     * screen size.
     */
    override fun screenSize(): Array<Float> {
        val metrics = context.get()?.resources?.displayMetrics
        val screenWidth = metrics?.widthPixels?.toFloat() ?: width.toFloat()
        val screenHeight = metrics?.heightPixels?.toFloat() ?: height.toFloat()
        return arrayOf(screenWidth, screenHeight)
    }

    /**
     * Returns pixel values in the order top, left, width, height.
     */
    override fun currentPosition(): Array<Int> = arrayOf(top, left, width, height)

    override fun resize(top: Int, left: Int, width: Int, height: Int) {
        updatePositions(top, left, width, height)
    }

    /**
     * Returns early while either container dimension still equals its captured value. Once both
     * have changed, it unregisters itself, so it runs once per configuration change.
     */
    override fun onGlobalLayout() {
        if (oldHeight == container?.height
            || oldWidth == container?.width) {
            return
        }
        container?.viewTreeObserver?.removeOnGlobalLayoutListener(this)
        // Each value is scaled by the new container size over the old one. For example, with an
        // old height of 1000, a new height of 600 and a player height of 500, the new height is
        // 600*500/1000 = 300 in integer math.
        val top: Float = (container?.height?.minus(container?.y!!)!! * webview?.y!! / oldTop)
        val left: Float = (container?.width?.minus(container?.x!!)!! * webview?.x!! / oldLeft)
        val width: Int = (container?.width?.times(webview?.width!!)!! / oldWidth)
        val height: Int = (container?.height?.times(webview?.height!!)!! / oldHeight)

        resize(top.toInt(), left.toInt(), width, height)
    }

    /**
     * Must be called before the new layout pass, so the old container size is captured while it is
     * still valid.
     */
    override fun configurationChange(config: Configuration) {
        oldTop = container?.height?.minus(container?.y!!)!!
        oldLeft = container?.width?.minus(container?.x!!)!!
        oldWidth = container?.width!!
        oldHeight = container?.height!!
        container?.viewTreeObserver?.addOnGlobalLayoutListener(this)
        // Only runs after the page has called startOrientationChecking. Any orientation other than
        // portrait is reported as "landscape".
        orientationCallback?.let {
            val orientation = if (config.orientation == Configuration.ORIENTATION_PORTRAIT) {
                "portrait"
            } else {
                "landscape"
            }
            evaluateJavascript("SyncCore.nativeCallback($it, false, [\"$orientation\"])", null)
        }
    }
}
