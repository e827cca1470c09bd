/*
 * Callbacks that CommentairesActivity implements: one or many Publication comments, the empty
 * case, an error, and notice that a comment was sent or reported.
 */
package com.tallelia.apublic.view;

import com.tallelia.apublic.data.model.content.Publication;

import java.util.List;

public interface CommentView extends BaseView {

    void showComment(Publication publication);
    void showError(Throwable e);

    void showComments(List<Publication> publications);

    void showEmpty();

    void onCommentSent();

    void onCommentReported();
}
