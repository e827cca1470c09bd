package com.longtailvideo.jwplayer.ads;

import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

/**
 * Tracks the WebView that IMA adds to the ad container through an
 * {@link ViewGroup.OnHierarchyChangeListener}, so it can be removed from the
 * container when done with IMA.
 */
public final class WebViewTracker implements ViewGroup.OnHierarchyChangeListener {
    /**
     * Only the most recently added WebView is kept.
     */
    private WebView webView;
    private final ViewGroup container;

    public WebViewTracker(ViewGroup container) {
        this.container = container;
    }

    /**
     * Removes the tracked WebView, if any, from the container.
     * Should be called when we are done with the webview.
     */
    public final void removeWebView() {
        if (webView != null) {
            // If this tracker is the container's hierarchy listener, the removal calls
            // onChildViewRemoved, which clears the field.
            container.removeView(webView);
        }
    }

    @Override
    public final void onChildViewAdded(View parent, View child) {
        if (child instanceof WebView) {
            // Only on API level 16 is the WebView switched to a software layer.
            if (Build.VERSION.SDK_INT == 16) {
                child.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
            }
            webView = (WebView) child;
        }
    }

    @Override
    public final void onChildViewRemoved(View parent, View child) {
        if (child == webView) {
            webView = null;
        }
    }
}
