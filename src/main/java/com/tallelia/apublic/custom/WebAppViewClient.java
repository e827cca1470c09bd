package com.tallelia.apublic.custom;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.tallelia.apublic.presenter.HomePresenter;

/**
 * Opens the links of an app page the app's way (its ipublic:// links, other apps, the browser)
 * instead of in the page.
 */
public class WebAppViewClient extends WebViewClient {
    private final Activity activity;

    public WebAppViewClient(Activity activity) {
        this.activity = activity;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        if (activity == null) {
            return false;
        }
        Intent intent = HomePresenter.resolveIntent(activity, url);
        if (intent != null) {
            try {
                activity.startActivity(intent);
            } catch (ActivityNotFoundException e) {
                e.printStackTrace();
            }
        }
        return true;
    }
}
