package com.cyratra.android.integration_verifier.testing.tests;

import android.content.Context;
import android.os.Bundle;
import android.webkit.WebView;

import com.cyratra.android.js.TaboolaJs;

/** Every registered web view that is attached draws with hardware acceleration. */
public class HardwareAccelerationTest extends CheckTest {

    public HardwareAccelerationTest(int id, boolean mandatory) {
        super(id, mandatory);
    }

    @Override
    String check(Context context, Bundle params) {
        for (WebView webView : TaboolaJs.getInstance().getRegisteredWebViews()) {
            if (webView.isAttachedToWindow() && !webView.isHardwareAccelerated()) {
                return "A registered web view is not hardware accelerated.";
            }
        }
        return null;
    }
}
