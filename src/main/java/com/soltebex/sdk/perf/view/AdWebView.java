/*
 * A web view for ad content that, each time a page finishes loading, creates and then starts a
 * session through the shared OmidManager, calling the page-load listener after each of those two
 * steps. Navigation can be handed to a URL listener and cancelled, as decided by
 * shouldInterceptUrls. The view is not drawn while it has no area.
 */
package com.soltebex.sdk.perf.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.soltebex.sdk.perf.base.BaseAdWebView;
import com.soltebex.sdk.perf.listeners.OmidManager;
import com.soltebex.sdk.perf.listeners.OmidViewListener;

public class AdWebView extends BaseAdWebView {

  public interface UrlLoadListener {
    void onUrlLoading(String url);
  }

  private final OmidViewListener pageLoadListener;
  private UrlLoadListener urlListener;

  @SuppressLint("SetJavaScriptEnabled")
  public AdWebView(
      Context context,
      UrlLoadListener urlListener,
      OmidViewListener pageLoadListener,
      boolean isPreBid) {
    super(context);
    this.urlListener = urlListener;
    this.pageLoadListener = pageLoadListener;
    // The client is installed in the constructor so that page-finish and navigation callbacks
    // reach the listeners given above.
    initWebViewClient();
  }

  @SuppressLint("ClickableViewAccessibility")
  private void initWebViewClient() {
    setWebViewClient(
        new WebViewClient() {

          @Override
          public void onPageFinished(WebView view, String url) {
            OmidManager.getInstance().createSession(AdWebView.this);
            if (pageLoadListener != null) {
              pageLoadListener.onAttached(AdWebView.this);
            }

            OmidManager.getInstance().startSession(AdWebView.this);
            if (pageLoadListener != null) {
              pageLoadListener.onDetached(AdWebView.this);
            }
          }

          @Override
          public boolean shouldOverrideUrlLoading(WebView view, String url) {
            if (shouldInterceptUrls() && urlListener != null) {
              urlListener.onUrlLoading(url);
            }
            // Returning true cancels the WebView's own load, so when interception is on, the URL
            // goes only to the listener; with no listener set, the load is still cancelled.
            return shouldInterceptUrls();
          }
        });
  }

  @Override
  public void draw(Canvas canvas) {
    if (getWidth() > 0 && getHeight() > 0) {
      super.draw(canvas);
    }
  }
}
