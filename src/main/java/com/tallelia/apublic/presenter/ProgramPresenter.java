package com.tallelia.apublic.presenter;

import android.content.Context;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.tallelia.apublic.data.ContentRepository;
import com.tallelia.apublic.data.model.content.Article;
import com.tallelia.apublic.data.model.content.Category;
import com.tallelia.apublic.data.model.server.SearchResponse;
import com.tallelia.apublic.view.ArticleListView;

import java.util.ArrayList;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * Loads article lists for one channel, a Category given at construction, into an ArticleListView.
 * loadPrograms fetches a page of a rubric from a fixed base address plus the given path. Page 0
 * shows the channel's cached articles before the network result, which is then saved under the
 * channel name. Later pages come from the network only. loadDiapo runs the same cache-then-network
 * sequence for a slideshow list under a separate cache key and passes each result to
 * appendArticles. listenForSignal hides the loading indicator on a "go" signal. Work runs on the
 * io scheduler with callbacks on the main thread, and detachView cancels the three kept
 * subscriptions.
 */
public class ProgramPresenter extends BasePresenter<ArticleListView> {

    private Subscription programsSubscription;

    private Subscription detailSubscription;

    private Subscription signalSubscription;


    private ContentRepository repository;
    /**
     * Its name is the cache key for the program list, and with "-Diapo" added, the cache key for
     * the slideshow list.
     */
    private Category channel;

    public ProgramPresenter(Context context, Category channel) {
        repository = ContentRepository.getInstance(context.getApplicationContext());
        this.channel = channel;
    }

    public void loadPrograms(String path, final int page) {
        // Throws MvpViewNotAttachedException if no view is attached, since ProgramObserver
        // captures getView() at subscription.
        checkViewAttached();


        // The path is appended as is. For a path of "/news" the address ends in "/v2/news", but
        // without the leading slash the segment would run straight into "v2".
        String url = "https://api.magazine.example/api/magazine/v2" + path;



        Observable<SearchResponse> networkCall = repository.getRubrique(url, page);

        // This presenter only reads and writes the cache for page 0, so what it caches is always
        // the first page of the channel.
        if(page == 0) {
            // cached articles combined with the network request, which refreshes the cache
            programsSubscription = repository.getCachedArticles(channel.getName())
                    .onErrorReturn(new Func1<Throwable, SearchResponse>() {
                        @Override
                        public SearchResponse call(Throwable e) {
                            e.printStackTrace();
                            // Null lets concatWith continue to the network request when the cache
                            // read fails.
                            return null;
                        }
                    })
                    .concatWith(networkCall.onErrorReturn(new Func1<Throwable, SearchResponse>() {
                        @Override
                        public SearchResponse call(Throwable e) {
                            e.printStackTrace();
                            return null;
                        }
                    }). doOnNext(new Action1<SearchResponse>() {
                        // caches the network response
                        @Override
                        public void call(SearchResponse response) {
                            cacheResponse(response);
                        }

                        public void cacheResponse(SearchResponse response) {
                            // Null responses are the mapped network failures. Skipping them leaves
                            // the previously cached page in place.
                            if(response != null) {
                                repository.saveArticles(response, channel.getName());
                            }
                        }
                    }))
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribeOn(Schedulers.io())
                    .subscribe(ProgramObserver.create(getView()));
        } else {
            // On later pages an error becomes a null item that the observer skips. A failed page
            // then shows nothing, and no error reaches the view.
            programsSubscription = networkCall.onErrorReturn(new Func1<Throwable, SearchResponse>() {
                @Override
                public SearchResponse call(Throwable e) {
                    e.printStackTrace();
                    return null;
                }
            })
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribeOn(Schedulers.io())
                    .subscribe(ProgramObserver.create(getView()));
        }
    }

    public void loadDiapo() {
        checkViewAttached();

        // The cache read has no onErrorReturn here, so a failure in it goes straight to onError
        // and the network request is never subscribed.
        detailSubscription = repository.getCachedArticles(channel.getName() + "-Diapo")
                .concatWith(repository.getPagerDiapoHome()
                        .onErrorReturn(new Func1<Throwable, SearchResponse>() {
                            @Override
                            public SearchResponse call(Throwable throwable) {
                                // Network failures become null without being logged, and showDiapo
                                // ignores them.
                                return null;
                            }
                        })
                        .doOnNext(new Action1<SearchResponse>() {
                            // caches the network response
                            @Override
                            public void call(SearchResponse response) {
                                cacheDiapo(response);
                            }

                            public void cacheDiapo(SearchResponse response) {
                                if(response != null) {
                                    // The separate key keeps slideshow articles apart from the
                                    // program list stored under the bare channel name.
                                    repository.saveArticles(response, channel.getName() + "-Diapo");
                                }
                            }
                        }))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(new Subscriber() {

                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onNext(Object o) {
                        // Each item is cast to SearchResponse. Any other type raises
                        // ClassCastException.
                        showDiapo((SearchResponse) o);
                    }

                    @Override
                    public void onError(Throwable e) {
                        FirebaseCrashlytics.getInstance().recordException(e);
                        if (getView() != null) {
                            getView().showError(e);
                        }
                    }

                    /** diapo items
                     */
                    public void showDiapo(SearchResponse response) {
                        if (getView() != null && response != null) {
                            ArrayList<Article> articles = new ArrayList<>();
                            for (SearchResponse.SearchItem article : response.getResults()) {
                                articles.add(article.toArticle());
                            }
                            // Each emission is passed to appendArticles in turn, so both the
                            // cached list and the network list reach the view.
                            getView().appendArticles(articles);
                        }
                    }
                });
    }

    /**
     * Hides the loading indicator once the "go" signal arrives.
     */
    public void listenForSignal() {
        // Does not call checkViewAttached. The subscription lives until detachView and reacts to
        // every value the repository's go subject emits.
        signalSubscription = repository.getGoSubject()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(new Subscriber() {

                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onNext(Object o) {
                        onSignal((String) o);
                    }

                    @Override
                    public void onError(Throwable e) {
                        FirebaseCrashlytics.getInstance().recordException(e);
                    }

                    public void onSignal(String signal) {
                        // Items are cast to String. Only an exact "go" hides the loading
                        // indicator, and any other value is ignored.
                        if("go".equals(signal)) {
                            getView().hideLoading();

                        }
                    }
                });
    }

    @Override
    public void detachView() {
        super.detachView();
        // Each subscription is null if its method was never called before detaching.
        if (detailSubscription != null) {
            detailSubscription.unsubscribe();
        }
        if (programsSubscription != null) {
            programsSubscription.unsubscribe();
        }
        if (signalSubscription != null) {
            signalSubscription.unsubscribe();
        }
    }

    @Override
    public void attachView(ArticleListView view) {
        super.attachView(view);
    }

    public static class ProgramObserver {

        /**
         * The view is captured at creation, so detachView does not clear it here; only
         * unsubscribing stops callbacks.
         */
        public static Subscriber<SearchResponse> create(ArticleListView view) {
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
                public void onNext(SearchResponse articles) {
                    showArticles(articles);
                }

                public void showArticles(SearchResponse articles) {
                    // A null response means a failed request, and it is skipped. Otherwise results
                    // are converted in order and shown with showArticles, not appended.
                    if (view != null && articles != null) {
                        ArrayList<Article> articlesArray = new ArrayList<>();
                        for (SearchResponse.SearchItem article : articles.getResults()) {
                            articlesArray.add(article.toArticle());
                        }
                        view.showArticles(articlesArray);
                    }
                }
            };
        }
    }
}
