package com.selvalor.android.adframework;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * LigAdView is instantiated from the layout XML file. The ad itself is
 * loaded by calling {@link #loadAd(Activity, int)}.
 */
public class LigAdView extends WebView {
	private static final String TAG = "LigAdView";
	private static final String ADS_ENGINE_URL = "https://d.selvalor.com/?ids=%d&s=1";

	private String placementUrl = null;

	public LigAdView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@SuppressLint("ClickableViewAccessibility")
    private void setupTouchHandling() {
        setLongClickable(true);
        setOnTouchListener(
                new OnTouchListener() {

                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    // Returning true only for ACTION_MOVE swallows drags so the ad does not
                    // scroll, while taps and long presses still reach the WebView.
                    return (event.getAction() == MotionEvent.ACTION_MOVE);
                }

                }
        );
   }
	
	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();

		// Runs after XML inflation, the only way this view is built since its one constructor
		// takes attrs.
		setupTouchHandling();
	}
		
	/**
	 * Loads the ad for the given placement ID. Pages from the ad servers
	 * stay inside this view, other pages are opened in LigAdBrowser.
	 */			
	public void loadAd(Activity activity, int placementID) {
		// The client is set before loading so the very first page already goes through
		// onPageStarted's host check.
		getSettings().setJavaScriptEnabled(true);
		WebViewClient webClient = new LigAdViewClient(activity);
		setWebViewClient(webClient);
		
		if(placementID > 0) {
			placementUrl = String.format(ADS_ENGINE_URL, placementID);
			Log.d(TAG, "Loading following URL: " + placementUrl);
			loadUrl(placementUrl);
		} 
		// check if emulator or not
		else if (Build.PRODUCT.matches(".*_?sdk_?.*") ) {
			Log.e(TAG, "Showing following page without placementID: <html><body>Placement ID is missing in URL.</body></html>");
			loadData("<html><body>Placement ID is missing in URL.</body></html>", "text/html", "UTF-8");
		}
	}

	@Override
	public String toString() {
		return new StringBuilder().append(LigAdView.class.getSimpleName()).append("{").append("placementUrl='").append(placementUrl).append('\'').append(", ADS_ENGINE_URL='").append(ADS_ENGINE_URL).append('\'').append('}').toString();
	}
}
