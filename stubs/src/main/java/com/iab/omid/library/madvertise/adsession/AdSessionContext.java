/*
 * Stand-in for the OMID partner library (com.iab.omid.library.madvertise, not served): it keeps the
 * session state the SDK drives and measures nothing.
 */
package com.iab.omid.library.madvertise.adsession;

import android.webkit.WebView;

import java.util.List;

public final class AdSessionContext {
    final Partner partner;
    final WebView webView;
    final List<VerificationScriptResource> scripts;

    private AdSessionContext(Partner partner, WebView webView, List<VerificationScriptResource> scripts) {
        this.partner = partner;
        this.webView = webView;
        this.scripts = scripts;
    }

    public static AdSessionContext createHtmlAdSessionContext(Partner partner, WebView webView, String contentUrl, String customReferenceData) {
        if (partner == null || webView == null) {
            throw new IllegalArgumentException("Partner and web view are required");
        }
        return new AdSessionContext(partner, webView, null);
    }

    public static AdSessionContext createNativeAdSessionContext(Partner partner, String omidJsScriptContent,
            List<VerificationScriptResource> scripts, String contentUrl, String customReferenceData) {
        if (partner == null || scripts == null) {
            throw new IllegalArgumentException("Partner and verification scripts are required");
        }
        return new AdSessionContext(partner, null, scripts);
    }
}
