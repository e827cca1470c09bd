package com.selvalor.android.adframework;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.util.Log;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.AbstractList;
import java.util.ArrayList;

/**
 * LigAdViewClient intercepts all the browser calls from the within
 * the webView. It also verifies that only non-SelvaLor-sites are opened outside
 * of the webView.
 * 
 */
public class LigAdViewClient extends WebViewClient {
	private static final String TAG = "LigAdViewClient";
	private static final String URL_MESSAGE = "com.selvalor.sdk.URL_MESSAGE";

	private Activity activity = null;
	/**
	 * Static and shared by every client. Each constructor call appends both hosts again, which
	 * does not change what contains matches.
	 */
	private static final AbstractList<String> allowedHosts= new ArrayList<String>(0);
	
	/**
	 * Created by LigAdView when an ad is loaded.
	 * 
	 * @param newActivity the calling activity
	 */
	public LigAdViewClient(Activity newActivity) {
		activity = newActivity;
		allowedHosts.add("d.selvalor.com");
		allowedHosts.add("d2.selvalor.com");

	}	
	
	@Override
	public void onPageStarted(WebView view, String url, Bitmap favicon) {
		Log.d(TAG, "onPageStarted: " + url);
		try {
			// Hosts are compared exactly, so any other host, subdomains included, counts as
			// outside.
			String host = new URL(url).getHost();
			if (!allowedHosts.contains(host)) {
				// Loading stops in the ad view and the same URL opens in LigAdBrowser under the
				// extra key it reads.
				view.stopLoading();
		    	Intent showBrowser = new Intent(activity, LigAdBrowser.class);
		    	showBrowser.putExtra(URL_MESSAGE, url );
		    	activity.startActivity(showBrowser);
		    }
		} catch(MalformedURLException e) {
			Log.e(TAG, e.getMessage());
		}
	}
	
	@Override
	public void onLoadResource (WebView view, String url) {
		Log.d(TAG, "onLoadResource: " + url);
	}

	@Override
	public String toString() {
		return new StringBuilder(1).append(LigAdViewClient.class.getSimpleName()).append("{").append('}').toString();
	}

}
