package com.soltebex.sdk.perf.view;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;

import com.soltebex.sdk.perf.listeners.OmidManager;
import com.soltebex.sdk.perf.listeners.OmidViewListener;
import com.soltebex.sdk.perf.request.MNGRequestAdResponse;
import com.soltebex.sdk.perf.util.AdFormat;
import com.soltebex.sdk.perf.util.DisplayUtils;

/**
 * A display ad (html or image) in a web view: loaded once its page is; a navigation from the page is
 * a click, which opens the click URL.
 */
public class BannerAdView extends RelativeLayout {

    public interface BannerAdViewListener {
        void onLoaded();

        void onError(String error);

        void onClicked();
    }

    private BannerAdViewListener listener;
    private AdWebView webView;

    public BannerAdView(Context context, MNGRequestAdResponse adResponse, OmidViewListener obstructionListener, BannerAdViewListener listener) {
        this(context, adResponse, obstructionListener, listener, false);
    }

    public BannerAdView(Context context, final MNGRequestAdResponse adResponse, final OmidViewListener obstructionListener,
            BannerAdViewListener listener, boolean isPreBid) {
        super(context);
        this.listener = listener;
        webView = new AdWebView(context, new AdWebView.UrlLoadListener() {
            @Override
            public void onUrlLoading(String url) {
                DisplayUtils.openClickUrl(url, adResponse.getClickType(), getContext());
                if (BannerAdView.this.listener != null) {
                    BannerAdView.this.listener.onClicked();
                }
            }
        }, new OmidViewListener() {
            @Override
            public void onAttached(@NonNull View view) {
                if (obstructionListener != null) {
                    obstructionListener.onAttached(view);
                }
            }

            @Override
            public void onDetached(@NonNull View view) {
                if (obstructionListener != null) {
                    obstructionListener.onDetached(view);
                }
                if (BannerAdView.this.listener != null) {
                    BannerAdView.this.listener.onLoaded();
                }
            }
        }, isPreBid);
        webView.setBackgroundColor(adResponse.getBackgroundColor());
        addView(webView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        String html = creative(adResponse);
        if (html == null) {
            if (listener != null) {
                listener.onError("Empty creative");
            }
            return;
        }
        html = OmidManager.getInstance().injectVerificationScript(webView, html, adResponse.getAppUrl(),
                adResponse.getInstallUrl(), adResponse.getImpressionTracker());
        webView.loadDataWithBaseURL(adResponse.getContentUrl(), html, "text/html", "UTF-8", null);
    }

    /**
     * The page of the creative: an image ad's content is the image URL, shown as a link to the click
     * URL; an html ad's content is its page.
     */
    private static String creative(MNGRequestAdResponse adResponse) {
        String content = adResponse.getContent();
        if (content == null || content.isEmpty()) {
            return null;
        }
        if (adResponse.getFormat() == AdFormat.IMAGE) {
            return "<html><body style=\"margin:0\"><a href=\"" + adResponse.getUrlClick() + "\"><img src=\"" + content
                    + "\" style=\"width:100%;height:100%;object-fit:contain\"/></a></body></html>";
        }
        return content;
    }

    public void release() {
        listener = null;
        if (webView != null) {
            OmidManager.getInstance().finishSession(webView);
            webView.destroy();
            webView = null;
        }
    }

    public void destroy() {
        release();
        removeAllViews();
    }
}
