/*
 * Hosts the VPAID player: a WebView that loads a bundled HTML page, with a play button over it.
 * The page talks back through a JavaScript bridge exposed as AndroidInterface. The bridge serves
 * the VAST XML and turns the page's ad events into VideoTrackingEvent states for the state
 * listener. The button is hidden while the ad plays and shown on pause or stop; tapping it reloads
 * the page. Subclasses must set the VAST XML and the state listener before calling setupWebView,
 * because bridge callbacks use both.
 */
package com.soltebex.sdk.perf.vpaid;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.soltebex.R;
import com.soltebex.sdk.perf.event.VideoTrackingEvent;
import com.soltebex.sdk.perf.util.DisplayUtils;

class VpaidPlayerView extends FrameLayout {

    /**
     * Shared by the completed and error events, so only the first of the two reaches the listener.
     */
    private boolean dispatched;
    private JavascriptBridge jsBridge;
    private ImageView playButton;
    private WebView webView;
    private VideoTrackingEvent sessionState;
    private VpaidStateListener stateListener;
    private String vastXml;

    /**
     * Bridge methods run on the WebView's JavaScript thread, not the main thread. Button
     * visibility changes are therefore posted to the button, while dispatchState is called
     * directly on the bridge thread.
     */
    @SuppressWarnings("unused")
    class JavascriptBridge {

        @JavascriptInterface
        public String getVastXML() {
            // An unset XML value reaches the page as an empty string rather than null.
            return vastXml != null ? vastXml : "";
        }

        @JavascriptInterface
        public void onAdCompleted() {
            dispatchOnce(VideoTrackingEvent.completed);
        }

        @JavascriptInterface
        public void onAdError() {
            dispatchOnce(VideoTrackingEvent.error);
        }

        @JavascriptInterface
        public void onAdLoaded() {
            // A loaded ad reports the same video_start state as onAdVideoStart, so the listener
            // can receive it twice.
            sessionState = VideoTrackingEvent.video_start;
            stateListener.dispatchState(VideoTrackingEvent.video_start);
        }

        @JavascriptInterface
        public void onAdPause() {
            playButton.post(new Runnable() {
                public void run() {
                    playButton.setVisibility(View.VISIBLE);
                }
            });
            sessionState = VideoTrackingEvent.pause;
            stateListener.dispatchState(VideoTrackingEvent.pause);
        }

        @JavascriptInterface
        public void onAdStarted() {
            playButton.post(new Runnable() {
                public void run() {
                    playButton.setVisibility(View.GONE);
                }
            });
            sessionState = VideoTrackingEvent.ad_session_in_progress;
            stateListener.dispatchState(VideoTrackingEvent.ad_session_in_progress);
        }

        @JavascriptInterface
        public void onAdStopped() {
            playButton.post(new Runnable() {
                public void run() {
                    playButton.setVisibility(View.VISIBLE);
                }
            });
            sessionState = VideoTrackingEvent.stopped;
            stateListener.dispatchState(VideoTrackingEvent.stopped);
        }

        @JavascriptInterface
        public void onAdUserClose() {
            sessionState = VideoTrackingEvent.user_close;
            stateListener.dispatchState(VideoTrackingEvent.user_close);
        }

        @JavascriptInterface
        public void onAdVideoStart() {
            sessionState = VideoTrackingEvent.video_start;
            stateListener.dispatchState(VideoTrackingEvent.video_start);
        }
    }

    interface VpaidStateListener {

        void dispatchState(VideoTrackingEvent event);
    }

    /**
     * Fills its parent with a black background.
     */
    public VpaidPlayerView(Context context) {
        super(context);
        VideoTrackingEvent initialState = VideoTrackingEvent.ad_session_not_started;
        Handler handler = new Handler(Looper.getMainLooper());
        this.jsBridge = new JavascriptBridge();
        
        setLayoutParams(new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        setBackgroundColor(Color.BLACK);
    }

    private void initPlayButton() {
        webView.post(new Runnable() {
            public void run() {
                showPlayButton();
            }
        });
    }

    /**
     * The button is centred (17 is Gravity.CENTER) at its natural size. It is added and then
     * hidden in a post, so it stays gone until a pause or stop shows it.
     */
    private void showPlayButton() {
        playButton = new ImageView(getContext());
        LayoutParams params = new LayoutParams(-2, -2, 17);
        playButton.setLayoutParams(params);
        playButton.setImageResource(R.drawable.btn_play_video);
        playButton.setOnClickListener(new View.OnClickListener() {
            // Tapping the button hides it and loads the player page again from the start.
            public void onClick(View view) {
                playButton.setVisibility(View.GONE);
                webView.loadUrl("file:///android_asset/www/vpaid_player.html");
            }
        });
        addView(playButton);
        playButton.post(new Runnable() {
            public void run() {
                playButton.setVisibility(View.GONE);
            }
        });
    }

    /**
     * The web view fills the width, wraps its height and is centred. The bridge is added before
     * loadUrl so the page can call it as soon as it loads. initPlayButton posts to the web view,
     * so the button is built on the main thread after this call returns.
     */
    void setupWebView(ItemAdapter listener) {
        webView = new WebView(getContext());
        FrameLayout.LayoutParams params = new LayoutParams(-1, -2, 17);
        webView.setLayoutParams(params);
        webView.addJavascriptInterface(jsBridge, "AndroidInterface");
        DisplayUtils.configureWebView(webView, listener);
        addView(webView);
        webView.loadUrl("file:///android_asset/www/vpaid_player.html");
        initPlayButton();
    }

    void setVPAIDAdStateListener(VpaidStateListener listener) {
        stateListener = listener;
    }

    void setVastXMLContents(String vastXml) {
        this.vastXml = vastXml;
    }

    // Forwards only the first terminal state to the listener
    private void dispatchOnce(VideoTrackingEvent state) {
        if (!dispatched) {
            dispatched = true;
            stateListener.dispatchState(state);
        }
    }
}
