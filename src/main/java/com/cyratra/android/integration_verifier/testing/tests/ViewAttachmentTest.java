package com.cyratra.android.integration_verifier.testing.tests;

import android.content.Context;
import android.os.Bundle;
import android.webkit.WebView;

import com.cyratra.android.js.TaboolaJs;

/** Every registered web view is attached to a window. */
public class ViewAttachmentTest extends CheckTest {

    public ViewAttachmentTest(int id, boolean mandatory) {
        super(id, mandatory);
    }

    @Override
    String check(Context context, Bundle params) {
        for (WebView webView : TaboolaJs.getInstance().getRegisteredWebViews()) {
            if (!webView.isAttachedToWindow()) {
                return "A registered web view is not attached to a window.";
            }
        }
        return null;
    }
}
