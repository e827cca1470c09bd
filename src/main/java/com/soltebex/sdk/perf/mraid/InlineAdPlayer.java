package com.soltebex.sdk.perf.mraid;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;

import com.soltebex.sdk.perf.listeners.OmidManager;
import com.soltebex.sdk.perf.listeners.OmidViewListener;
import com.soltebex.sdk.perf.request.MNGRequestAdResponse;
import com.soltebex.sdk.perf.util.AdPlacement;
import com.soltebex.sdk.perf.util.DisplayUtils;
import com.soltebex.sdk.perf.view.AdWebView;

/**
 * A rich media (MRAID) ad: its creative runs in a web view with a window.mraid object. The
 * creative's open, expand, resize, close and useCustomClose calls reach the listener; the page gets
 * "ready" once loaded, and the "viewable" state change.
 */
public class InlineAdPlayer extends FrameLayout {

    /** What an MRAID ad does; every method is optional. */
    public interface InlineAdPlayerListener {
        default void onError(String error) {
        }

        default void onLoaded() {
        }

        default void onExpand() {
        }

        default void onClose() {
        }

        default void onResize() {
        }

        default void onOpen() {
        }

        default void onClicked() {
        }

        default void onViewed() {
        }

        default void onRedirected() {
        }
    }

    /** The creative asks to draw its own close button (true) or to use the host's (false). */
    public interface CustomCloseListener {
        void useCustomCloseChanged(boolean useCustomClose);
    }

    static final String BRIDGE = "mraidBridge";

    /** The window.mraid object the creative calls, on top of the bridge. */
    static final String MRAID_JS = "<script>(function(){var l={},s='loading',p='%s';"
            + "function f(e,a){(l[e]||[]).forEach(function(c){c.apply(null,a||[]);});}"
            + "window.mraid={getVersion:function(){return '2.0';},getState:function(){return s;},"
            + "getPlacementType:function(){return p;},isViewable:function(){return s!=='loading'&&s!=='hidden';},"
            + "addEventListener:function(e,c){(l[e]=l[e]||[]).push(c);},"
            + "removeEventListener:function(e,c){l[e]=(l[e]||[]).filter(function(x){return x!==c;});},"
            + "open:function(u){" + BRIDGE + ".open(u);},close:function(){" + BRIDGE + ".close();},"
            + "expand:function(u){" + BRIDGE + ".expand(u||'');},resize:function(){" + BRIDGE + ".resize();},"
            + "useCustomClose:function(b){" + BRIDGE + ".useCustomClose(!!b);},"
            + "_fire:function(e,a){if(e==='ready'||e==='stateChange'){s=a&&a[0]||'default';}f(e,a);}};})();</script>";

    private final MNGRequestAdResponse adResponse;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private InlineAdPlayerListener listener;
    private CustomCloseListener customCloseListener;
    private AdWebView webView;

    public InlineAdPlayer(Context context, MNGRequestAdResponse adResponse, OmidViewListener obstructionListener,
            InlineAdPlayerListener listener, CustomCloseListener customCloseListener, AdPlacement placement) {
        this(context, adResponse, obstructionListener, listener, customCloseListener, placement, false);
    }

    /**
     * @param isPreBid an ad rendered for a bid (plays the same)
     */
    public InlineAdPlayer(Context context, MNGRequestAdResponse adResponse, final OmidViewListener obstructionListener,
            InlineAdPlayerListener listener, CustomCloseListener customCloseListener, AdPlacement placement, boolean isPreBid) {
        super(context);
        this.adResponse = adResponse;
        this.listener = listener;
        this.customCloseListener = customCloseListener;
        webView = new AdWebView(context, new AdWebView.UrlLoadListener() {
            @Override
            public void onUrlLoading(String url) {
                open(url);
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
                ready();
            }
        }, isPreBid);
        webView.addJavascriptInterface(new Bridge(), BRIDGE);
        addView(webView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        String placementType = placement == AdPlacement.INTERSTITIAL ? "interstitial" : "inline";
        String html = String.format(MRAID_JS, placementType) + (adResponse.getContent() != null ? adResponse.getContent() : "");
        html = OmidManager.getInstance().injectVerificationScript(webView, html, adResponse.getAppUrl(),
                adResponse.getInstallUrl(), adResponse.getImpressionTracker());
        webView.loadDataWithBaseURL(adResponse.getContentUrl(), html, "text/html", "UTF-8", null);
    }

    /** The page loaded: the creative is told it is ready and viewable. */
    private void ready() {
        if (webView != null) {
            webView.evaluateJavascript("mraid._fire('ready',['default']);mraid._fire('viewableChange',[true]);", null);
        }
        if (listener != null) {
            listener.onLoaded();
            listener.onViewed();
        }
    }

    private void open(String url) {
        DisplayUtils.openClickUrl(url != null && !url.isEmpty() ? url : adResponse.getUrlClick(), adResponse.getClickType(), getContext());
        if (listener != null) {
            listener.onOpen();
            listener.onClicked();
        }
    }

    private void runOnMain(Runnable action) {
        mainHandler.post(action);
    }

    /** window.mraid's calls, on the web view's JavaScript thread. */
    final class Bridge {
        @JavascriptInterface
        public void open(final String url) {
            runOnMain(new Runnable() {
                @Override
                public void run() {
                    InlineAdPlayer.this.open(url);
                }
            });
        }

        @JavascriptInterface
        public void close() {
            runOnMain(new Runnable() {
                @Override
                public void run() {
                    if (listener != null) {
                        listener.onClose();
                    }
                }
            });
        }

        @JavascriptInterface
        public void expand(String url) {
            runOnMain(new Runnable() {
                @Override
                public void run() {
                    if (listener != null) {
                        listener.onExpand();
                    }
                }
            });
        }

        @JavascriptInterface
        public void resize() {
            runOnMain(new Runnable() {
                @Override
                public void run() {
                    if (listener != null) {
                        listener.onResize();
                    }
                }
            });
        }

        @JavascriptInterface
        public void useCustomClose(final boolean useCustomClose) {
            runOnMain(new Runnable() {
                @Override
                public void run() {
                    // The host's close button shows while the creative draws none of its own.
                    if (customCloseListener != null) {
                        customCloseListener.useCustomCloseChanged(useCustomClose);
                    }
                }
            });
        }
    }

    public void release() {
        listener = null;
        customCloseListener = null;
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
