/*
 * Wraps a SyncWebViewImpl and forwards every call to it, dropping most of them unless the wrapped
 * view reports the OPENED state. Opening, listener registration and the state, size and position
 * queries pass through unconditionally, so callers can prepare listeners and read state before the
 * view is opened.
 */
package tv.sync.syncwebview

import android.content.Context
import android.content.res.Configuration
import android.view.ViewGroup
import android.webkit.ValueCallback

class SyncWebViewManager(context: Context) : SyncWebView {

  private val view: SyncWebView = SyncWebViewImpl(context)

  override fun open(
    url: String,
    container: ViewGroup,
    top: Int,
    left: Int,
    width: Int,
    height: Int,
    scroll: Boolean,
    delegate: SyncWebViewHandler?,
    clientOptions: ClientOptions?
  ) {
    // Open is not gated on state, so it is the call that moves the view into a state where the
    // other operations take effect.
    view.open(
      url,
      container,
      top,
      left,
      width,
      height,
      scroll,
      delegate,
      clientOptions
    )
  }

  override fun show() {
    // Calls made in any other state are silently ignored, with no error or queuing.
    if (view.state() == SyncWebViewState.OPENED)
      view.show()
  }

  override fun hide() {
    if (view.state() == SyncWebViewState.OPENED)
      view.hide()
  }

  override fun close() {
    if (view.state() == SyncWebViewState.OPENED)
      view.close()
  }

  override fun evaluateJavascript(code: String, callback: ValueCallback<String>?) {
    if (view.state() == SyncWebViewState.OPENED)
      view.evaluateJavascript(code, callback)
  }

  /**
   * Size and position queries are answered in every state, so their values before opening depend
   * entirely on the wrapped view.
   */
  override fun screenSize() = view.screenSize()

  override fun currentPosition() = view.currentPosition()

  override fun resize(top: Int, left: Int, width: Int, height: Int) {
    if (view.state() == SyncWebViewState.OPENED)
      view.resize(top, left, width, height)
  }

  override fun openInternalWebView(url: String) {
    if (view.state() == SyncWebViewState.OPENED)
      view.openInternalWebView(url)
  }

  override fun configurationChange(config: Configuration) {
    if (view.state() == SyncWebViewState.OPENED)
      view.configurationChange(config)
  }

  /**
   * Listeners can be added before opening, which lets callers catch the first page's start and
   * finish events.
   */
  override fun addWebViewClientListener(listener: SyncWebViewClientListener) {
    view.addWebViewClientListener(listener)
  }

  override fun removeWebViewClientListener(listener: SyncWebViewClientListener) {
    view.removeWebViewClientListener(listener)
  }

  override fun state() = view.state()
}
