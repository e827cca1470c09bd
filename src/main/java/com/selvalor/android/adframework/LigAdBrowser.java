package com.selvalor.android.adframework;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

public class LigAdBrowser extends Activity {
	
	// Debugging
	private static final String TAG = "LigAdBrowser";
	
	// Intent extra holding the URL to open
	private static final String URL_MESSAGE = "com.selvalor.sdk.URL_MESSAGE";
	
	// Menu item IDs
	private static final int  EMAIL_ID		= Menu.FIRST + 10;
	private static final int BROWSER_ID 	= Menu.FIRST + 11;

	/**
	 * Both stay empty until the first onPageFinished; the email subject falls back to fixed text
	 * while the title is empty.
	 */
	private String landingPageUrl = "";
	private String landingPageTitle = "";
	
	@Override
	@TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
	@SuppressLint("SetJavaScriptEnabled")
	public void onCreate(Bundle savedInstanceState) {
		Log.d(TAG, "onCreate called");
		
		super.onCreate(savedInstanceState);

		// get URL from Intent
		Intent intent = getIntent();
		String url = intent.getStringExtra(URL_MESSAGE);
		
		// create WebView and apply settings
		final WebView webView = new WebView(this);
		webView.setClickable(true);
		webView.setPadding(0, 0, 0, 0);
		webView.getSettings().setBuiltInZoomControls(true);
		webView.getSettings().setLoadWithOverviewMode(true);
		webView.getSettings().setUseWideViewPort(true);
		setContentView(webView);

		webView.getSettings().setJavaScriptEnabled(true);
		
		// set action menu items and text
		if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			if (getActionBar() != null) {
				getActionBar().setDisplayHomeAsUpEnabled(true); // top left "back" symbol / arrow
				getActionBar().setIcon(android.R.drawable.ic_menu_close_clear_cancel); // for top left symbol
				getActionBar().setTitle("");
			}
		}

		webView.setWebViewClient(new WebViewClient() {
			@Override
		    public boolean shouldOverrideUrlLoading(WebView view, String url) {
				Log.d(TAG, "shouldOverrideUrlLoading: " + url);
				if (url.contains("market://")) {
					// open Google Play links outside of this browser and close it
					Intent redirect = new Intent(Intent.ACTION_VIEW);
					redirect.setData(Uri.parse(url));
					startActivity(redirect);
					finish();
					// Returning true keeps the web view from loading the link; false lets it load
					// every other URL itself.
					return true;
				}
				else return false;
			}
			
			@Override
			public void onPageFinished(WebView view, String url) {
				Log.d(TAG, "onPageFinished: " + url);
				// These values are what the Email and Browser items use, so they always refer to
				// the most recently finished page, not the one being loaded.
				landingPageUrl = url;
				landingPageTitle = webView.getTitle();

					// The page title is only shown in the action bar from Ice Cream Sandwich on.
					if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
						if (getActionBar() != null) {
							getActionBar().setTitle(landingPageTitle);
						}
					}


			}
			
			@Override
			public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
				// Errors are only logged; the screen stays open and the stored URL and title are
				// unchanged.
				Log.d(TAG, "onReceivedError: " + failingUrl + " errorCode:" + errorCode + " description:" + description);
			}
			
		});
				
		webView.loadUrl(url);			
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Email has order NONE (0) and Browser order 1, so Email sorts first.
		MenuItem menuItemEmail = menu.add(1, EMAIL_ID, Menu.NONE, "Email");
		MenuItem menuItemBrowser = menu.add(1, BROWSER_ID, 1, "Browser");
		
		menuItemEmail.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
			@Override
			public boolean onMenuItemClick(MenuItem item) {
				sendEmail();
				// Returning true from the item listeners consumes the click, so
				// onOptionsItemSelected is not reached for these items.
				return true;
			}
		});
		
		menuItemBrowser.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {

			@Override
			public boolean onMenuItemClick(MenuItem item) {
				openInBrowser();
				return true;
			}

		});
		
		return true;
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		// The home arrow set up in onCreate closes the browser.
		case android.R.id.home:
			// TOP LEFT (no action menu): press close button
			finish();
			return true;
		default:
			return super.onOptionsItemSelected(item);
		}
	}
	
	@TargetApi(Build.VERSION_CODES.GINGERBREAD)
	protected void sendEmail() {
		String[] TO = {""};
        String[] CC = {""};
        Intent emailIntent = new Intent(Intent.ACTION_SEND);
        emailIntent.setData(Uri.parse("mailto:"));
        emailIntent.setType("text/plain");
        emailIntent.putExtra(Intent.EXTRA_EMAIL, TO);
        emailIntent.putExtra(Intent.EXTRA_CC, CC);
        // The subject is the page title, or "Link recommendation" while it is empty; the body is
        // the page URL.
        emailIntent.putExtra(Intent.EXTRA_SUBJECT, landingPageTitle.isEmpty() ? "Link recommendation" : landingPageTitle );
        emailIntent.putExtra(Intent.EXTRA_TEXT, landingPageUrl);

        try {
            // The chooser lets the user pick a mail app; with none installed a short toast is
            // shown instead.
            startActivity(Intent.createChooser(emailIntent, "Send mail..."));
            Log.i("sendEmail", "Finished sending email...");
        } catch (ActivityNotFoundException ex) {
            Toast.makeText(this, "Email client was not been installed.", Toast.LENGTH_SHORT).show();
            Log.d(TAG, ex.getMessage());
        }
	}
	
	protected void openInBrowser() {
		Intent redirect = new Intent(Intent.ACTION_VIEW);
		// Reopens the last finished URL outside the app; if no activity can handle it, the failure
		// is only logged.
		redirect.setData(Uri.parse(landingPageUrl));
		try {
			startActivity(redirect);
		} catch (ActivityNotFoundException ex) {
			Log.d(TAG, "openInBrowser: no activity for " + landingPageUrl, ex);
		}
	}
	
	@Override
	public String toString() {
		// The capacity of 10 is only a starting size; the builder grows as needed.
		return new StringBuilder(10).append(TAG).append("{ TAG=").append(TAG).append("{ mLandingPageUrl=").append(landingPageUrl).append("{ mLandingPageTitle=").append(landingPageTitle).append("{ EMAIL_ID=").append(EMAIL_ID).append("{ BROWSER_ID=").append(BROWSER_ID).append('}').toString();
	}
}
