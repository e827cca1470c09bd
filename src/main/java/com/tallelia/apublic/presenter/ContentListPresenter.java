/*
 * Runs a paged keyword search through the repository and shows each page, an empty state or an
 * error on the attached PageView. loadItems subscribes on the IO scheduler, delivers on the main
 * thread and keeps the subscription so detachView can cancel it.
 */
package com.tallelia.apublic.presenter;

import android.content.Context;

import com.tallelia.apublic.data.ContentRepository;
import com.tallelia.apublic.data.model.content.Article;
import com.tallelia.apublic.data.model.server.SearchResponse;
import com.tallelia.apublic.view.PageView;

import java.util.ArrayList;

import rx.schedulers.Schedulers;
import rx.android.schedulers.AndroidSchedulers;
import rx.Subscriber;
import rx.Subscription;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

public class ContentListPresenter extends BasePresenter<PageView> {

    private ContentRepository repository;

    private Subscription subscription;

    public ContentListPresenter(Context context) {
        // The application context is used rather than the caller's, since the repository instance
        // is shared.
        repository = ContentRepository.getInstance(context.getApplicationContext());
    }

    @Override
    public void detachView() {
        super.detachView();
        if (subscription != null)
            subscription.unsubscribe();
    }

    /**
     * page is captured for the empty check below, and a new call replaces the stored subscription,
     * so only the latest search is cancelled on detach.
     */
    public void loadItems(final String keyword, final int page) {
        subscription = repository.searchContent(keyword, page)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(new Subscriber<SearchResponse>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        // Errors are recorded even when the view has already detached.
                        FirebaseCrashlytics.getInstance().recordException(e);
                        if (getView() == null) return;
                        getView().showError(e);
                    }

                    @Override
                    public void onNext(SearchResponse searchResponse) {
                        handleResponse(searchResponse);
                    }

                    public void handleResponse(SearchResponse searchResponse) {
                        if (getView() == null) return;
                        if (searchResponse == null) return;
                        ArrayList<Article> items = new ArrayList<>();
                        // Results decide the outcome: a list, even an empty one, goes to showPage
                        // with the total hit count. A null list shows the empty state only for
                        // page 0, so page 3 with no results changes nothing on screen.
                        if (searchResponse.getResults() != null) {
                            for (SearchResponse.SearchItem item : searchResponse.getResults()) {
                                items.add(item.toArticle());
                            }
                            getView().showPage(searchResponse.getNbFounds(), items);
                        } else if (page == 0) {
                            getView().showEmpty();
                        }
                    }

                });
    }
}
