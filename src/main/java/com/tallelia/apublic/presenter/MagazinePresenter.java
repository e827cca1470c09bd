package com.tallelia.apublic.presenter;

import android.content.Context;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.tallelia.apublic.data.ContentRepository;
import com.tallelia.apublic.data.model.content.Episode;
import com.tallelia.apublic.data.model.server.MagazineSearchResponse;
import com.tallelia.apublic.view.AlertView;

import java.util.ArrayList;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * Finds the latest magazine entry and shows it as an alert on an AlertView. loadMagazine emits the
 * cached search response under the "Magazine" key, then the network response, which is saved back
 * under the same key when it is not null. Work runs on the io scheduler and results arrive on the
 * main thread through a MagazineObserver subscriber. That subscriber converts every result but
 * passes only the first one to showAlert. Errors are recorded in Crashlytics and never shown.
 * detachView cancels the pending load.
 */
public class MagazinePresenter extends BasePresenter<AlertView> {

    private Subscription magazineSubscription;

    private ContentRepository repository;

    public MagazinePresenter(Context context) {
        repository = ContentRepository.getInstance(context);
    }

    public void loadMagazine() {
        // Throws MvpViewNotAttachedException if no view is attached, because getView() is captured
        // below.
        checkViewAttached();
        Observable<MagazineSearchResponse>  networkCall = repository.getMagazine();

        // cached magazine combined with the network request, which refreshes the cache
        magazineSubscription = repository.getCachedMagazine("Magazine")
                .onErrorReturn(new Func1<Throwable, MagazineSearchResponse>() {
                    @Override
                    public MagazineSearchResponse call(Throwable e) {
                        e.printStackTrace();
                        // Null lets concatWith move on to the network request when the cache read
                        // fails.
                        return null;
                    }
                })
                .concatWith(networkCall.onErrorReturn(new Func1<Throwable, MagazineSearchResponse>() {
                    @Override
                    public MagazineSearchResponse call(Throwable e) {
                        e.printStackTrace();
                        return null;
                    }
                }). doOnNext(new Action1<MagazineSearchResponse>() {
                    // caches the network response
                    @Override
                    public void call(MagazineSearchResponse response) {
                        cacheMagazine(response);
                    }

                    public void cacheMagazine(MagazineSearchResponse response) {
                        // Null responses are the mapped network failures. They are not saved, so
                        // the cached magazine survives a failed request.
                        if(response != null) {
                            repository.saveObject(response, "Magazine");
                        }
                    }
                }))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(MagazineObserver.create(getView()));

    }

    @Override
    public void detachView() {
        super.detachView();
        if (magazineSubscription != null) {
            // Null when loadMagazine was never called.
            magazineSubscription.unsubscribe();
        }
    }

    public static class MagazineObserver {

        /**
         * The view is captured now, so a later detachView does not clear it here; unsubscribing is
         * what stops delivery.
         */
        public static Subscriber<MagazineSearchResponse> create(final AlertView view) {
            return new Subscriber<MagazineSearchResponse>() {

                @Override
                public void onCompleted() {

                }

                @Override
                public void onError(Throwable e) {
                    // Failures are only recorded. The view gets no error callback, so the alert is
                    // simply not shown.
                    if (e != null) {
                        FirebaseCrashlytics.getInstance().recordException(e);
                    }
                }

                @Override
                public void onNext(MagazineSearchResponse searchResponse) {
                    showAlert(searchResponse);
                }

                public void showAlert(MagazineSearchResponse response) {
                    if(view != null && response != null) {
                        ArrayList<Episode> episodes = new ArrayList<>();
                        for (MagazineSearchResponse.MagazineItem item : response.results) {
                            episodes.add(item.toMagazineArticle());
                        }
                        // Example: three results show only the first converted episode. An empty
                        // result list shows nothing. Cache and network can each trigger an alert,
                        // so showAlert may run twice.
                        if(episodes.size() > 0) {
                            view.showAlert(episodes.get(0));
                        }
                    }
                }
            };
        }
    }

}
