/*
 * Loads feed articles for a FeedView from the network, and for type 0 first from a local cache
 * keyed "Vdm". Errors in either source become null emissions, so one failing source does not end
 * the stream. The shared FeedSubscriber skips nulls, marks every delivered article locked and
 * shows the list. Work runs on the IO scheduler with delivery on the main thread, and detachView
 * cancels the stored subscription.
 */
package com.tallelia.apublic.presenter;

import android.content.Context;

import com.tallelia.apublic.data.ContentRepository;
import com.tallelia.apublic.data.model.content.Article;
import com.tallelia.apublic.data.model.server.SearchResponse;
import com.tallelia.apublic.view.FeedView;

import java.util.ArrayList;

import rx.Observable;
import rx.schedulers.Schedulers;
import rx.android.schedulers.AndroidSchedulers;
import rx.Subscriber;
import rx.Subscription;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import rx.functions.Func1;
import rx.functions.Action1;

/**
 * Presenter for Feed View
 */
public class FeedPresenter extends BasePresenter<FeedView> {

    private Subscription subscription;

    private ContentRepository repository;

    public FeedPresenter(Context context) {
        super();

        repository = ContentRepository.getInstance(context.getApplicationContext());

    }

    public void loadFeed(int type) {
        checkViewAttached();

        // Built once and shared by both branches.
        final Observable<SearchResponse> networkSource = repository.getVdm(type);

        if (type == 0) {
            // concatWith subscribes to the network only after the cache source completes, so the
            // view can get two showArticles calls: cached items first, then fresh ones. A cache
            // error becomes a null item and the network request still runs.
            subscription = repository.getCachedArticles("Vdm")
                    .onErrorReturn(new Func1<Throwable, SearchResponse>() {
                        @Override
                        public SearchResponse call(Throwable throwable) {
                            throwable.printStackTrace();
                            return null;
                        }
                    }).concatWith(networkSource.onErrorReturn(new Func1<Throwable, SearchResponse>() {
                        @Override
                        public SearchResponse call(Throwable throwable) {
                            throwable.printStackTrace();
                            return null;
                        }
                    }).doOnNext(new Action1<SearchResponse>() {
                                @Override
                                public void call(SearchResponse searchResponse) {
                                    // Only non-null network responses are saved, so a failed
                                    // request, now a null item, leaves the cache as it was.
                                    cacheResponse(searchResponse);
                                }

                                public void cacheResponse(SearchResponse searchResponse) {
                                    if (searchResponse != null) {
                                        repository.saveArticles(searchResponse, "Vdm");
                                    }
                                }
                            })
                    )
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribeOn(Schedulers.io())
                    .subscribe(FeedSubscriber.subscriberFor(getView()));

        } else {
            // Other types skip the cache and are not saved, and a network error becomes a null
            // item that the subscriber ignores.
            subscription = networkSource.onErrorReturn(new Func1<Throwable, SearchResponse>() {
                @Override
                public SearchResponse call(Throwable throwable) {
                    throwable.printStackTrace();
                    return null;
                }
            }).observeOn(AndroidSchedulers.mainThread())
                    .subscribeOn(Schedulers.io())
                    .subscribe(FeedSubscriber.subscriberFor(getView()));
        }
    }

    @Override
    public void detachView() {
        super.detachView();
        if (subscription != null) subscription.unsubscribe();
    }

    @Override
    public void attachView(FeedView view) {
        super.attachView(view);
    }

    public static class FeedSubscriber {

        /**
         * The view is captured when the subscriber is built rather than read again on delivery;
         * detachView's unsubscribe is what stops later deliveries.
         */
        public static Subscriber<SearchResponse> subscriberFor(final FeedView view) {
            return new Subscriber<SearchResponse>() {
                @Override
                public void onCompleted() {

                }

                @Override
                public void onError(Throwable e) {
                    FirebaseCrashlytics.getInstance().recordException(e);
                    if (view != null) {
                        view.showError(e);
                    }
                }

                @Override
                public void onNext(SearchResponse o) {
                    deliverItems(o);
                }

                public void deliverItems(SearchResponse searchResponse) {
                    if (view != null && searchResponse != null) {
                        ArrayList<Article> items = new ArrayList<>();
                        // Results are not null-checked, so a non-null response must carry a
                        // results list.
                        for (SearchResponse.SearchItem item : searchResponse.getResults()) {
                            Article articleItem = item.toArticle();
                            // Every article from this feed is marked locked before display.
                            articleItem.setLocked(true);
                            items.add(articleItem);
                        }
                        view.showArticles(items);
                    }
                }
            };
        }
    }
}
