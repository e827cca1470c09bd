/*
 * Hooks WebView navigation and resource loading to notify registered listeners and, for approved
 * HTML pages, to serve the page body with a script inlined before its closing head tag. Page start
 * and finish events are forwarded unchanged, while URL overrides either become redirect or
 * native-handle notifications or let the WebView load normally. Resource interception reads the
 * page itself, from the file system or over HTTP(S), so the injected source set by
 * injectInlineScript must be in place before the page is requested. ClientOptions decides whether
 * interception runs and which pages qualify.
 */
package tv.sync.syncwebview

import android.annotation.TargetApi
import android.graphics.Bitmap
import android.net.Uri
import android.os.Build
import android.util.Log
import android.webkit.MimeTypeMap
import android.webkit.WebResourceRequest
import android.webkit.WebResourceResponse
import android.webkit.WebView
import android.webkit.WebViewClient

import java.io.ByteArrayInputStream
import java.io.File
import java.io.FileNotFoundException
import java.io.IOException
import java.io.InputStream
import java.net.URL
import java.nio.charset.Charset

/**
 * A null options value means interception is on but no page qualifies for injection, because the
 * allow list is read through options.
 */
internal class SyncWebViewClient(private val options: ClientOptions?) : WebViewClient() {

  private val listeners: MutableList<SyncWebViewClientListener> = mutableListOf()

  /**
   * Holds the last non-null script passed to injectInlineScript and is read each time an approved
   * HTML page is intercepted.
   */
  private var jsSourceToInject: String? = null

  /**
   * While true, every URL override is cancelled and reported to listeners as a redirect, taking
   * precedence over the tel and mailto check.
   */
  var redirect: Boolean = false

  /**
   * notify that page started to load
   *
   * @param url current page url
   */
  private fun notifyOnPageStarted(url: String?) {
    listeners.forEach { it.onPageStarted(url) }
  }

  /**
   * notify that has finished loading page
   *
   * @param url current page url
   */
  private fun notifyOnPageFinished(url: String?) {
    listeners.forEach { it.onPageFinished(url) }
  }

  /**
   * notify that page is being redirected
   *
   * @param url redirect url
   */
  private fun notifyOnRedirect(url: String?) {
    listeners.forEach { it.onRedirect(url) }
  }

  /**
   * notify that new navigation intent should be handled
   *
   * @param url redirect url
   */
  private fun notifyOnNativeHandle(url: String?) {
    listeners.forEach { it.onNativeHandle(url) }
  }

  /**
   * Handle redirects and cancel loading of sensitive urls (tel also mailto)
   *
   * @param url the target load url
   * @return true if url loading is cancelled
   */
  private fun handleOverrideUrl(url: String?): Boolean {
    // Returning true stops the WebView from loading the URL itself, so listeners are then
    // responsible for it.
    if (redirect) {
      notifyOnRedirect(url)
      return true
    }

    // tel: and mailto: URLs are never loaded in the WebView and go to onNativeHandle instead; a
    // null URL falls through and is allowed.
    if (url != null && (url.startsWith("tel:") || url.startsWith("mailto:"))) {
      notifyOnNativeHandle(url)
      return true
    }

    return false
  }

  /**
   * Checks if current page is approved to host the injected javascript source
   *
   * @param url current page url
   * @return true if is allow to inject js
   */
  private fun injectJsAllowed(url: String?): Boolean {
    // Matching is a substring test against each allow-list entry, so an entry "index.html"
    // approves both "/app/index.html" and "/app/old_index.html"; a null URL or missing list gives
    // false.
    return url?.let {
      val destinationFound = options?.filesToInjectJs?.find { url.contains(it) }
      return@let options?.filesToInjectJs != null && destinationFound != null
    } ?: false
  }

  /**
   * Attempts to intercept a page load request, open it file (from file system) if we have a file
   * based page and perform a js injection to the file content. This web content with the injected
   * file is returned as the actual response of the intercepted request
   *
   * @param uri the target page on loading
   * @return the new web resource with the injected js
   */
  private fun interceptRequest(uri: Uri?): WebResourceResponse? {
    // this prevents continuously injection on each page subresource (css, js, images)
    val extension = MimeTypeMap.getFileExtensionFromUrl(uri?.path)
    val mime = MimeTypeMap.getSingleton()

    if (uri != null && injectJsAllowed(uri.path) && extension == "html") {
      try {
        val webContent: String? = when {
          // Any scheme starting with "file" is read straight from disk using only the URI path.
          uri.scheme?.startsWith("file") == true -> {
            val localPage = File(uri.path);
            Utils.getContentFromInputStream(localPage.inputStream())
          }
          // Remote pages are fetched again here with a blocking stream, separate from the
          // WebView's own request.
          listOf("http://", "https://").any { uri.toString().startsWith(it) } -> {
            Utils.getContentFromInputStream(URL(uri.toString()).openStream())
          }
          else -> null
        }

        // Every occurrence of "</head>" gets the script prepended, and a page without that tag is
        // still served, just with no script added.
        if (webContent != null && webContent.isNotEmpty()) { // inject the inline js
          val inlineJs = webContent.replace(
            "</head>",
            "<script>${jsSourceToInject}</script></head>"
          )
          val inputStream: InputStream = ByteArrayInputStream(inlineJs.toByteArray(Charset.forName("utf-8"))) as InputStream
          // The MIME type comes from the "html" extension and the body is always encoded and
          // labelled as UTF-8, whatever the source charset was.
          return WebResourceResponse(mime.getMimeTypeFromExtension(extension), "utf-8", inputStream)
        }
      } catch (e: FileNotFoundException) {
        // Read failures are only logged, and the method then returns null so the WebView loads the
        // resource normally.
        Log.e(SyncWebViewClient::class.java.name, e.message)
      }
      catch (e: IOException) {
        Log.e(SyncWebViewClient::class.java.name, e.message)
      }
    }

    return null
  }

  override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
    super.onPageStarted(view, url, favicon)
    notifyOnPageStarted(url)
  }

  override fun onPageFinished(view: WebView?, url: String?) {
    super.onPageFinished(view, url)
    notifyOnPageFinished(url)
  }

  override fun shouldOverrideUrlLoading(view: WebView?, url: String?): Boolean {
    return handleOverrideUrl(url)
  }

  override fun shouldOverrideUrlLoading(
    view: WebView?,
    request: WebResourceRequest?
  ): Boolean {
    // Below Lollipop the URL stays null, so only the redirect flag can cancel loading through this
    // path.
    val url: String? = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
      request?.url?.toString()
    } else null

    return handleOverrideUrl(url)
  }

  @TargetApi(Build.VERSION_CODES.LOLLIPOP)
  override fun shouldInterceptRequest(view: WebView?, url: String?): WebResourceResponse? {
    // The older string-based callback intercepts unless options exist and explicitly disable
    // interception.
    return if (options != null && !options.shouldIntercept) null else interceptRequest(Uri.parse(url))
  }

  @TargetApi(Build.VERSION_CODES.LOLLIPOP)
  override fun shouldInterceptRequest(
    view: WebView?,
    request: WebResourceRequest?
  ): WebResourceResponse? {
    // Same rule as the string overload: absent options mean interception is enabled.
    val shouldIntercept = options == null || options.shouldIntercept
    return when {
      shouldIntercept && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP -> {
        interceptRequest(request?.url)
      }
      else -> null
    }
  }

  /**
   * Inject JS inline file into hosting html files by intercepting requests and match its urls
   *
   * @param script content of js inline file
   */
  fun injectInlineScript(script: String?) {
    // A null script is ignored and leaves any previously injected source in place.
    script?.let { this.jsSourceToInject = it }
  }

  /**
   * Register new sync webview client listener
   *
   * @param listener just handle some callbacks
   */
  fun addListener(listener: SyncWebViewClientListener) {
    // Listeners are kept unique, so adding the same instance twice still gives one callback per
    // event.
    if (listeners.contains(listener).not()) {
      listeners.add(listener)
    }
  }

  /**
   * Removes registered listener
   *
   * @param listener just handle some callbacks
   */
  fun removeListener(listener: SyncWebViewClientListener) {
    if (listeners.contains(listener)) {
      listeners.remove(listener)
    }
  }

  fun destroy() {
  }
}
