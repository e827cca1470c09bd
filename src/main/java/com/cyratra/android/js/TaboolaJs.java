package com.cyratra.android.js;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.cyratra.android.global_components.GlobalComponents;
import com.cyratra.android.utils.Logger;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Widgets in the app's own web views: a registered web view gets the JavaScript interface
 * "TaboolaJs", which the page's widget calls when it rendered (onRenderSuccessful(placement, height))
 * or failed (onRenderFailed(placement, error)); the web view's listener hears it on the main thread.
 */
public class TaboolaJs {

    static final String JS_INTERFACE = "TaboolaJs";

    private static final TaboolaJs instance = new TaboolaJs();

    private final Map<WebView, OnRenderListener> webViews = new LinkedHashMap<>();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public static TaboolaJs getInstance() {
        return instance;
    }

    public void init(Context context) {
        GlobalComponents.getInstance().init(context);
    }

    @SuppressLint({"SetJavaScriptEnabled", "JavascriptInterface"})
    public void registerWebView(final WebView webView, final OnRenderListener listener) {
        if (GlobalComponents.getInstance().getContext() == null) {
            Logger.warn("TaboolaJs", "registerWebView | called before init");
        }
        webView.getSettings().setJavaScriptEnabled(true);
        webView.addJavascriptInterface(new Bridge(webView), JS_INTERFACE);
        synchronized (webViews) {
            webViews.put(webView, listener);
        }
    }

    public void unregisterWebView(WebView webView) {
        webView.removeJavascriptInterface(JS_INTERFACE);
        synchronized (webViews) {
            webViews.remove(webView);
        }
    }

    /**
     * @return the web views registered now
     */
    public List<WebView> getRegisteredWebViews() {
        synchronized (webViews) {
            return new ArrayList<>(webViews.keySet());
        }
    }

    private OnRenderListener listenerOf(WebView webView) {
        synchronized (webViews) {
            return webViews.get(webView);
        }
    }

    /** What the page's widget calls, on the web view's JavaScript thread. */
    final class Bridge {
        private final WebView webView;

        Bridge(WebView webView) {
            this.webView = webView;
        }

        @JavascriptInterface
        public void onRenderSuccessful(final String placementName, final int height) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    OnRenderListener listener = listenerOf(webView);
                    if (listener != null) {
                        listener.onRenderSuccessful(webView, placementName, height);
                    }
                }
            });
        }

        @JavascriptInterface
        public void onRenderFailed(final String placementName, final String errorMessage) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    OnRenderListener listener = listenerOf(webView);
                    if (listener != null) {
                        listener.onRenderFailed(webView, placementName, errorMessage);
                    }
                }
            });
        }
    }
}
