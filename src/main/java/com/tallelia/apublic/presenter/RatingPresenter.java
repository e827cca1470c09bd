package com.tallelia.apublic.presenter;

import android.content.Context;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.tallelia.apublic.data.ContentRepository;
import com.tallelia.apublic.data.model.server.Rating;
import com.tallelia.apublic.view.PagingView;

import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Sends a rating through ContentRepository.postNote and reports the outcome to a PagingView.
 * submitRating runs the request on the io scheduler. On the main thread it either passes rate and
 * count back through onPageChanged when a Rating arrives, or calls onEnd on failure. detachView
 * cancels the pending request.
 */
public class RatingPresenter extends BasePresenter<PagingView> {

    private Subscription ratingSubscription;

    private Context context;

    private ContentRepository repository;

    public RatingPresenter(Context context) {
        this.context = context;
        repository = ContentRepository.getInstance(context);
    }


    @Override
    public void attachView(PagingView view) {
        super.attachView(view);
    }

    @Override
    public void detachView() {
        super.detachView();
        if (ratingSubscription != null) {
            ratingSubscription.unsubscribe();
        }
    }

    /**
     * lid, rate and count go to postNote unchanged. rate and count are final so the callback can
     * return them to the view once the server answers.
     */
    public void submitRating(int lid, final int rate, final int count) {
        checkViewAttached();
        ratingSubscription = repository.postNote(lid, rate, count)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(new Subscriber() {

                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onNext(Object o) {
                        // The item is cast to Rating. Any other type raises ClassCastException.
                        onRated((Rating) o);
                    }

                    @Override
                    public void onError(Throwable e) {
                        if (e != null) {
                            FirebaseCrashlytics.getInstance().recordException(e);
                        }
                        if(getView() != null) {
                            // On failure the view is told to end rather than shown an error, and
                            // only while it is still attached.
                            getView().onEnd();
                        }
                    }

                    public void onRated(Rating response) {
                        // A null Rating leaves the view untouched: neither onPageChanged nor onEnd
                        // runs.
                        if (getView() != null && response != null) {
                            getView().onPageChanged(rate, count);
                        }
                    }
                });
    }
}
