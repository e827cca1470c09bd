package com.tallelia.apublic.presenter;

import android.content.Context;

import com.tallelia.apublic.data.ContentRepository;
import com.tallelia.apublic.data.model.content.Article;
import com.tallelia.apublic.data.model.server.SearchResponse;
import com.tallelia.apublic.view.FeedView;

import java.util.ArrayList;

import rx.e_2;
import rx.schedulers.Schedulers;

/**
 * Presenter for Feed View
 */
public class FeedPresenter extends BasePresenter<FeedView> {

    private rx.l subscription;

    private ContentRepository repository;

    public FeedPresenter(Context context) {
        super();

        repository = ContentRepository.getInstance(context.getApplicationContext());

    }

    public void loadFeed(int type) {
        checkViewAttached();

        // The network source is created for every type. Type 0 also reads cached "Vdm" articles
        // first.
        final e_2<SearchResponse> networkSource = repository.getVdm(type);

        if (type == 0) {
            subscription = repository.getArticles("Vdm")
                    .c(new rx.c.e<Throwable, SearchResponse>() {
                        @Override
                        public SearchResponse a(Throwable throwable) {
                            throwable.printStackTrace();
                            return null;
                        }
                    }).b(networkSource.c(new rx.c.e<Throwable, SearchResponse>() {
                        @Override
                        public SearchResponse a(Throwable throwable) {
                            throwable.printStackTrace();
                            return null;
                        }
                    }).a(new rx.c.b_2<SearchResponse>() {
                                @Override
                                public void call(SearchResponse searchResponse) {
                                    cacheResponse(searchResponse);
                                }

                                // Only non-null network responses are saved under "Vdm", which is
                                // the key type 0 reads back on the next load.
                                public void cacheResponse(SearchResponse searchResponse) {
                                    if (searchResponse != null) {
                                        repository.saveArticles(searchResponse, "Vdm");
                                    }
                                }
                            })
                    )
                    .a(rx.a.b.a_2.a())
                    .b(Schedulers.io())
                    .b(FeedSubscriber.subscriberFor(getView()));

        } else {
            // Types other than 0 use only the network source and are never cached.
            subscription = networkSource.c(new rx.c.e<Throwable, SearchResponse>() {
                @Override
                public SearchResponse a(Throwable throwable) {
                    throwable.printStackTrace();
                    return null;
                }
            }).a(rx.a.b.a_2.a())
                    .b(Schedulers.io())
                    .b(FeedSubscriber.subscriberFor(getView()));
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

    /**
     * Builds subscribers that hold a fixed FeedView. A null view makes every callback a no-op
     * except the Crashlytics report.
     */
    public static class FeedSubscriber {

        public static rx.k<SearchResponse> subscriberFor(final FeedView view) {
            return new rx.k<SearchResponse>() {
                @Override
                public void onCompleted() {

                }

                @Override
                public void onError(Throwable e) {
                    com.google.firebase.crashlytics.c_2.a().a(e);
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
                        for (SearchResponse.SearchItem item : searchResponse.getResults()) {
                            Article articleItem = item.toArticle();
                            // Every feed article is marked locked before it is shown.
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
