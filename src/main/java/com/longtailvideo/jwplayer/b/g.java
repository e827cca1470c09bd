package com.longtailvideo.jwplayer.b;

import android.os.Handler;
import android.os.Looper;
import android.webkit.WebView;

import java.util.ArrayList;
import java.util.List;

/**
 * Sends metric events into the player page (a); until the page is there they wait in b.
 */
public final class g {
    public WebView a;
    public final List<f> b = new ArrayList<>();
    private final Handler handler = new Handler(Looper.getMainLooper());

    public final void a(f event) {
        final WebView page = a;
        final String script = "playerInstance.trigger('mobile-sdk-metric', " + event.json() + ");";
        handler.post(() -> page.evaluateJavascript(script, null));
    }
}
