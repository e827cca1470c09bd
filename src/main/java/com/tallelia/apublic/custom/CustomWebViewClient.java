package com.tallelia.apublic.custom;

import androidx.fragment.app.FragmentActivity;

import com.tallelia.apublic.data.model.content.Article;

/**
 * The web view client of an article's page: its links open the app's way.
 */
public class CustomWebViewClient extends WebAppViewClient {

    public CustomWebViewClient(FragmentActivity activity, Article article) {
        super(activity);
    }
}
