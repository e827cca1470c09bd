/*
 * Receives a feed's list of articles, or the error raised while loading them.
 */
package com.tallelia.apublic.view;

import com.tallelia.apublic.data.model.content.Article;

import java.util.List;

public interface FeedView extends BaseView {

    void showArticles(List<Article> data);
    void showError(Throwable e);

}
