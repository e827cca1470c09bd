/*
 * Receives page changes with a page and a count, and the end of paging.
 */
package com.tallelia.apublic.view;

public interface PagingView extends BaseView {

    void onEnd();

    void onPageChanged(int page, int count);
}
