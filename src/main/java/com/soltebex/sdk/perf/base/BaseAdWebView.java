package com.soltebex.sdk.perf.base;

import android.annotation.SuppressLint;
import android.content.Context;
import android.webkit.WebSettings;
import android.webkit.WebView;

/**
 * Web view of an ad creative: scripts on, media without a gesture, no scroll bars.
 */
public class BaseAdWebView extends WebView {

    @SuppressLint("SetJavaScriptEnabled")
    public BaseAdWebView(Context context) {
        super(context);
        WebSettings settings = getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setMediaPlaybackRequiresUserGesture(false);
        setHorizontalScrollBarEnabled(false);
        setVerticalScrollBarEnabled(false);
    }

    /**
     * @return whether the creative's navigations are taken as clicks rather than loaded in place
     */
    public boolean shouldInterceptUrls() {
        return true;
    }
}
