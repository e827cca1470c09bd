/*
 * Lets a presenter replace or extend a shown article list, report an error and end loading.
 */
package com.tallelia.apublic.view;

import com.tallelia.apublic.data.model.content.Article;

import java.util.List;

public interface ArticleListView extends BaseView {

    void showArticles(List<Article> articles);

    void appendArticles(List<Article> articles);

    void showError(Throwable e);

    void hideLoading();
}
