package com.soltebex.sdk.perf.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.webkit.WebView;

import com.soltebex.sdk.perf.request.MNGRequestAdResponse;

/**
 * Hidden web view that runs an ad's impression scripts once the ad is shown.
 */
public class AdWebView extends WebView {

    @SuppressLint("SetJavaScriptEnabled")
    public AdWebView(Context context) {
        super(context);
        getSettings().setJavaScriptEnabled(true);
    }

    /**
     * Loads a page made of the response's impression scripts; does nothing when there are none.
     */
    public void load(MNGRequestAdResponse response) {
        String[] scripts = response.getScriptImpressions();
        if (scripts == null || scripts.length == 0) {
            return;
        }
        StringBuilder html = new StringBuilder("<html><body>");
        for (String script : scripts) {
            html.append(script);
        }
        loadDataWithBaseURL(null, html.append("</body></html>").toString(), "text/html", "UTF-8", null);
    }
}
