/*
 * Callbacks for article actions: a Float rating, a message, one article or a list, the empty
 * state, removal of an article and the end of loading.
 */
package com.tallelia.apublic.view;

import com.tallelia.apublic.data.model.content.Article;

import java.util.List;

public interface ArticleActionsView extends BaseView {

    void showRating(Float rating);
    void showMessage(String message);
    void showArticle(Article article);

    void showEmpty();

    void showArticles(List<Article> finalArticles);

    void hideLoading();

    void removeArticle(Article article);
}
