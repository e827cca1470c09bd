package com.cyratra.android.js;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.webkit.WebView;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class TaboolaJsTest {

    @Test
    public void aRegisteredWebViewHearsHowItsWidgetRendered() {
        List<String> heard = new ArrayList<>();
        TaboolaJs taboolaJs = TaboolaJs.getInstance();
        taboolaJs.init(RuntimeEnvironment.getApplication());
        WebView webView = new WebView(RuntimeEnvironment.getApplication());
        taboolaJs.registerWebView(webView, new OnRenderListener() {
            @Override
            public void onRenderSuccessful(WebView view, String placementName, int height) {
                heard.add((view == webView) + " " + placementName + " " + height);
            }

            @Override
            public void onRenderFailed(WebView view, String placementName, String errorMessage) {
                heard.add((view == webView) + " " + placementName + " " + errorMessage);
            }
        });

        TaboolaJs.Bridge page = (TaboolaJs.Bridge) shadowOf(webView).getJavascriptInterface("TaboolaJs");
        page.onRenderSuccessful("Below Article Thumbnails", 420);
        page.onRenderFailed("Mid Article", "no items");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of("true Below Article Thumbnails 420", "true Mid Article no items"), heard);

        taboolaJs.unregisterWebView(webView);
        assertNull(shadowOf(webView).getJavascriptInterface("TaboolaJs"));
        page.onRenderSuccessful("Below Article Thumbnails", 420);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, heard.size());
    }
}
