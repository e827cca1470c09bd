/*
 * Presents the articles for a genre id, or its empty or error state.
 */
package com.tallelia.apublic.view;

import com.tallelia.apublic.data.model.content.Article;

import java.util.List;

public interface PageView extends BaseView {
    void showPage(Integer genreId, List<Article> liveBlog);

    void showEmpty();
    void showError(Throwable e);
}
