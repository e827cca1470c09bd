/*
 * Callbacks a presenter uses to hand a list screen its articles, an ad position, a loaded
 * PublisherAdView and the end of loading.
 */
package com.tallelia.apublic.view;

import com.google.android.gms.ads.doubleclick.PublisherAdView;
import com.tallelia.apublic.data.model.content.Article;

import java.util.ArrayList;

public interface AdListView extends BaseView {
    void showArticles(ArrayList<Article> finalArticles);

    void onAdPosition(int positionAd);

    void hideLoading();

    void showAd(PublisherAdView publisherAdView);
}
