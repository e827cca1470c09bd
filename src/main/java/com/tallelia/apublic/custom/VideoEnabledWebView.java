/*
 * A WebView that tracks HTML5 video events through a JavaScript bridge named _VideoEnabledWebView.
 * Every load registers the bridge first. injectVideoListeners hooks the page's first video element
 * to the bridge's play, pause and end methods, which forward to the VideoCallback on the main
 * thread. An ended video also closes the fullscreen view of a FullscreenChromeClient, when one was
 * set.
 */
package com.tallelia.apublic.custom;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import java.util.Map;

public class VideoEnabledWebView extends WebView {

	private VideoCallback callback;

	/**
	 * True only after stopVideo; any later load clears it.
	 */
	private boolean videoStopped;

	public boolean isVideoStopped() {
		return videoStopped;
	}

	public void setCallBackVideo(VideoCallback callback) {
		this.callback = callback;
	}

	private boolean jsInterfaceAdded = false;
	private FullscreenChromeClient chromeClient;

	public VideoEnabledWebView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public VideoEnabledWebView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void stopVideo() {
		// This load resets videoStopped to false, so the flag must be set after it.
		loadDataWithBaseURL("http://www.magazine.example", "", "text/html", "utf-8", null);
		videoStopped = true;
	}

	/**
	 * Runs as a javascript: URL. The global last-video variable stops the same element from being
	 * given its listeners twice when the script is injected again. Because it goes through
	 * loadUrl, it also clears videoStopped.
	 */
	public void injectVideoListeners() {
		String result = "javascript:";
		result += "var _ytrp_html5_video_last;";
		result += "var _ytrp_html5_video = document.getElementsByTagName('video')[0];";
		result += "if (_ytrp_html5_video != undefined && _ytrp_html5_video != _ytrp_html5_video_last) {";
		result += "_ytrp_html5_video_last = _ytrp_html5_video;";
		result += "function _ytrp_html5_video_ended() {";
		result += "_VideoEnabledWebView.notifyVideoEnd();";
		result += "}";
		result += "function _ytrp_html5_video_playing() {";
		result += "_VideoEnabledWebView.notifyVideoPlay();";
		result += "}";
		result += "function _ytrp_html5_video_pause() {";
		result += "_VideoEnabledWebView.notifyVideoPause();";
		result += "}";
		result += "_ytrp_html5_video.addEventListener('ended', _ytrp_html5_video_ended);";
		result += "_ytrp_html5_video.addEventListener('playing', _ytrp_html5_video_playing);";
		result += "_ytrp_html5_video.addEventListener('pause', _ytrp_html5_video_pause);";
		result += "}";

		loadUrl(result);
	}

	/**
	 * WebView calls these methods on its own background thread, so each one posts its work to the
	 * main looper before touching callbacks or views.
	 */
	public class VideoJsInterface {

		@JavascriptInterface
		public void notifyVideoPlay() {
			new Handler(Looper.getMainLooper()).post(new Runnable() {

				@Override
				public void run() {
					if (callback != null) {
						callback.onVideoPlaying();
					}
				}
			});
		}

		@JavascriptInterface
		public void notifyVideoEnd() {
			new Handler(Looper.getMainLooper()).post(new Runnable() {

				@Override
				public void run() {
					if (chromeClient != null) {
						chromeClient.onHideCustomView();
					}
					if (callback != null) {
						callback.onVideoEnded();
					}
				}
			});
		}

		@JavascriptInterface
		public void notifyVideoPause() {
			new Handler(Looper.getMainLooper()).post(new Runnable() {

				@Override
				public void run() {
					if (callback != null) {
						callback.onVideoPaused();
					}
				}
			});
		}
	}

	@SuppressLint("SetJavaScriptEnabled")
	@Override
	public void setWebChromeClient(WebChromeClient client) {
		// JavaScript is switched on here because both the injected script and the bridge need it.
		getSettings().setJavaScriptEnabled(true);

		// Kept only for this type, so notifyVideoEnd can hide its custom view.
		if (client instanceof FullscreenChromeClient) {
			chromeClient = (FullscreenChromeClient) client;
		}

		super.setWebChromeClient(client);
	}

	@Override
	public void loadData(String data, String mimeType, String encoding) {
		addJavaScript();
		super.loadData(data, mimeType, encoding);

		videoStopped = false;
	}

	@Override
	public void loadDataWithBaseURL(String baseUrl, String data, String mimeType, String encoding, String historyUrl) {
		addJavaScript();
		super.loadDataWithBaseURL(baseUrl, data, mimeType, encoding, historyUrl);

		videoStopped = false;
	}

	@Override
	public void loadUrl(String url) {
		addJavaScript();
		super.loadUrl(url);

		videoStopped = false;
	}

	@Override
	public void loadUrl(String url, Map<String, String> additionalHttpHeaders) {
		addJavaScript();
		super.loadUrl(url, additionalHttpHeaders);

		videoStopped = false;
	}

	/**
	 * Registered once and before the load, so the page being loaded can reach the bridge.
	 */
	private void addJavaScript() {
		if (!jsInterfaceAdded) {
			addJavascriptInterface(new VideoJsInterface(), "_VideoEnabledWebView");
			jsInterfaceAdded = true;
		}
	}

	public interface VideoCallback {

		public void onVideoPlaying();

		public void onVideoEnded();

		public void onVideoPaused();
	}
}
