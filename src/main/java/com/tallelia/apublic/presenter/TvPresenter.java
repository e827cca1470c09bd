package com.tallelia.apublic.presenter;

import android.content.Context;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.tallelia.apublic.data.ContentRepository;
import com.tallelia.apublic.data.model.content.Article;
import com.tallelia.apublic.data.model.content.Photo;
import com.tallelia.apublic.data.model.server.MediaSearchResponse;
import com.tallelia.apublic.data.model.server.ResourceResponse;
import com.tallelia.apublic.data.model.server.SearchResponse;
import com.tallelia.apublic.data.model.server.commentserver.CommentCount;
import com.tallelia.apublic.view.ArticleActionsView;

import java.util.ArrayList;

import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Feeds an ArticleActionsView with the data for one article screen. That data is the first cached
 * "Public TV" article, a message resolved from a tag video, a capped list of related news, photos,
 * a comment count, and rating values pushed through the repository's scroll subject. Each method
 * subscribes to a ContentRepository observable, handles results on the main thread, and reads the
 * current view through getView() at callback time. Failures are recorded in Crashlytics, and all
 * methods but loadRating also hide the loading indicator. detachView cancels all six kept
 * subscriptions, and each one is replaced by the next call of its method.
 */
public class TvPresenter extends BasePresenter<ArticleActionsView> {

    private Subscription countSubscription;

    private Subscription commentsSubscription;

    private Subscription ratingSubscription;

    private Subscription tvSubscription;

    private Subscription infoSubscription;

    private Subscription pageSubscription;

    private ContentRepository repository;

    /**
     * Needed by pickUrl, which resolves the info message with it.
     */
    private Context context;

    public TvPresenter(Context context) {
        repository = ContentRepository.getInstance(context);
        this.context = context;
    }


    @Override
    public void attachView(ArticleActionsView view) {
        super.attachView(view);
    }

    @Override
    public void detachView() {
        super.detachView();
        if (ratingSubscription != null) {
            ratingSubscription.unsubscribe();
        }
        if (commentsSubscription != null) {
            commentsSubscription.unsubscribe();
        }

        if (countSubscription != null) {
            countSubscription.unsubscribe();
        }

        if (pageSubscription != null) {
            pageSubscription.unsubscribe();
        }

        if (tvSubscription != null) {
            tvSubscription.unsubscribe();
        }

        if (infoSubscription != null) {
            infoSubscription.unsubscribe();
        }
    }

    public void loadPublicTv() {
        // Only the cache under "Public TV" is read and no network request is made. There is also
        // no checkViewAttached, so a missing view is handled in the callbacks.
        tvSubscription = repository.getCachedArticles("Public TV")
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(new Subscriber() {

                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onNext(Object i) {
                        showFirstArticle((SearchResponse) i);
                    }

                    @Override
                    public void onError(Throwable e) {
                        FirebaseCrashlytics.getInstance().recordException(e);
                        if(getView() != null) {
                            getView().hideLoading();
                        }
                    }

                    public void showFirstArticle(SearchResponse response) {
                        // An empty result list leads to no call. Otherwise only the first result
                        // is converted and shown, and the rest are ignored.
                        if(getView() != null && response != null && response.getResults().size() >0) {
                            getView().showArticle(response.getResults().get(0).toArticle());
                        }
                    }
                });
    }

    public void loadTvInfo(String info)
    {
        // info is passed to getTagVideo unchanged. A null response or a missing view leads to no
        // message.
        infoSubscription = repository.getTagVideo(info)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(new Subscriber() {

                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onNext(Object i) {
                        showTvInfo((ResourceResponse) i);
                    }

                    @Override
                    public void onError(Throwable e) {
                        FirebaseCrashlytics.getInstance().recordException(e);
                        if (getView() != null) {
                            getView().hideLoading();
                        }
                    }

                    public void showTvInfo(ResourceResponse infoResponse) {
                        // The message is shown only when the resolved text is neither null nor
                        // empty. pickUrl is called a second time for the message itself, so the
                        // shown value is not the one that was checked.
                        if (getView() != null && infoResponse != null) {
                            String text = infoResponse.getRes().pickUrl(context);
                            if(text != null && !text.equals("")) {
                                getView().showMessage(infoResponse.getRes().pickUrl(context));
                            }
                        }
                    }
                });
    }

    /**
     * @param page the maximum number of articles passed to the view
     */
    public void loadPrograms(String path, final int page) {
        // Throws MvpViewNotAttachedException if no view is attached.
        checkViewAttached();

        pageSubscription = repository.getRelatedNews(path, page)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(new Subscriber() {

                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onNext(Object o) {
                        showArticles((SearchResponse) o);
                    }

                    @Override
                    public void onError(Throwable e) {
                        FirebaseCrashlytics.getInstance().recordException(e);
                        if (getView() != null) {
                            getView().hideLoading();
                        }
                    }

                    public void showArticles(SearchResponse response) {
                        if (getView() != null && response != null) {
                            ArrayList<Article> articles = new ArrayList<>();
                            for (SearchResponse.SearchItem article : response.getResults()) {
                                articles.add(article.toArticle());
                                // The check runs after each add. Example: with ten results, a page
                                // of 3 stops after three articles, while a page of 0 or 1 still
                                // adds one. With fewer results than page, all of them are shown.
                                if (articles.size() >= page) {
                                    break;
                                }
                            }
                            getView().showArticles(articles);
                        }
                    }
                });
    }


    public void loadPhotos(final Article article) {
        checkViewAttached();

        // The article id is sent as a string, and the subscription is stored in
        // commentsSubscription.
        commentsSubscription = repository.getDiapo(String.valueOf(article.getId()))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(new Subscriber() {

                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onNext(Object o) {
                        showPhotos((MediaSearchResponse) o);
                    }

                    @Override
                    public void onError(Throwable e) {
                        FirebaseCrashlytics.getInstance().recordException(e);
                        if (getView() != null) {
                          getView().hideLoading();
                        }
                    }

                    public void showPhotos(MediaSearchResponse response) {
                        if (getView() != null && response != null) {
                            ArrayList<Photo> photos = new ArrayList<>();
                            for (MediaSearchResponse.MediaItem media : response.getResults()) {
                                photos.add(media.toMediaImage());
                            }
                            // The photos are set on the article object that was passed in, so any
                            // holder of that same instance sees them. showEmpty then only notifies
                            // the view and carries no data.
                            article.setPhotos(photos);
                            getView().showEmpty();
                        }
                    }
                });
    }

    /**
     * Fetches the comment count of the article, stores it on the article and hands the article back to the view.
     */
    public void removeComment(final Article article) {
        // Throws MvpViewNotAttachedException if no view is attached.
        checkViewAttached();

        // The article's position is the key used to fetch its comment count.
        countSubscription = repository.getCommentCount(article.getPosition())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(new Subscriber() {

                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onNext(Object o) {
                        handleCount((CommentCount) o);
                    }

                    @Override
                    public void onError(Throwable e) {
                        FirebaseCrashlytics.getInstance().recordException(e);
                        if (getView() != null) {
                            getView().hideLoading();
                        }
                    }

                    public void handleCount(CommentCount count) {
                        if (getView() != null && count != null) {

                            // The count goes into setSelectedIndex before removeArticle hands the
                            // same article instance to the view.
                            article.setSelectedIndex(count.getCount());
                            getView().removeArticle(article);

                        }
                    }
                });
    }

    public void loadRating() {
        // There is no subscribeOn, so subscription happens on the calling thread and only delivery
        // moves to the main thread. There is no checkViewAttached either: values that arrive with
        // no view attached are dropped by onRating.
        ratingSubscription = repository.getScrollSubject()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber() {

                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onNext(Object o) {
                        // Each item is cast to Float. Any other type raises ClassCastException.
                        onRating((Float) o);
                    }

                    @Override
                    public void onError(Throwable e) {
                        FirebaseCrashlytics.getInstance().recordException(e);
                    }

                    public void onRating(Float rating) {
                        if (getView() == null ) {
                            return;
                        }

                        getView().showRating(rating);
                    }
                });
    }
}
