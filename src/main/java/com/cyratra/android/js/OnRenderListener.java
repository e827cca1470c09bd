package com.cyratra.android.js;

import android.webkit.WebView;

/**
 * How the widget of a registered web view rendered.
 */
public interface OnRenderListener {
    void onRenderSuccessful(WebView webView, String placementName, int height);

    void onRenderFailed(WebView webView, String placementName, String errorMessage);
}
