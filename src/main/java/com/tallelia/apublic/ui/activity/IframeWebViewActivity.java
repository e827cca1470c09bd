package com.tallelia.apublic.ui.activity;

/**
 * A page given by a link: its "url", or its "source" (HTML, such as an iframe) shown on the
 * magazine's site.
 */
public class IframeWebViewActivity extends WebViewActivity {

    @Override
    protected void load() {
        String source = getIntent().getStringExtra("source");
        if (source != null) {
            webView.loadDataWithBaseURL("http://www.magazine.example", source, "text/html", "utf-8", null);
        } else {
            super.load();
        }
    }
}
