/*
 * WebView client for the VPAID player. It starts playback once the player page has loaded and
 * passes every navigation to the ItemAdapter instead of loading it.
 */
package com.soltebex.sdk.perf.vpaid;

import android.annotation.TargetApi;
import android.graphics.Bitmap;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

public class VpaidWebViewClient extends WebViewClient {

    private ItemAdapter listener;

    public VpaidWebViewClient(ItemAdapter listener) {
        this.listener = listener;
    }

    @Override
    public void onLoadResource(WebView webview, String url) {
    }

    @Override
    public void onPageCommitVisible(WebView view, String url) {
    }

    @Override
    public void onPageFinished(WebView webview, String url) {
        // Matches the bundled player page, both on its first load and on a reload from the play
        // button, and calls the page's play() function.
        if (url.endsWith("www/vpaid_player.html")) {
            webview.loadUrl("javascript:play()");
        }
    }

    @Override
    public void onPageStarted(WebView webview, String url, Bitmap bitmap) {
    }

    @Override
    public void onReceivedError(WebView webview, WebResourceRequest webReq, WebResourceError webResourceError) {
    }

    @Override
    public void onReceivedHttpError(WebView webview, WebResourceRequest webReq, WebResourceResponse webResourceResponse) {
    }

    /**
     * Returning true keeps the WebView on the player page, and the URL goes to the listener's
     * onUrlClicked instead. This is the API 21 overload; the string overload below behaves the
     * same way.
     */
    @Override
    @TargetApi(21)
    public boolean shouldOverrideUrlLoading(WebView webview, WebResourceRequest webReq) {
        listener.onUrlClicked(webReq.getUrl().toString());
        return true;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView webView, String url) {
        listener.onUrlClicked(url);
        return true;
    }
}
