/*
 * Loads the casting list for a TopicListView and turns each entry into a Schedule for display.
 * loadCasting builds an RxJava chain that runs on the io scheduler and delivers on the main thread
 * to a subscriber from CastingObserver. For id 0 the cached castings are emitted first, then the
 * network response, which is also saved under the "Casting" key. Any other id goes to the network
 * only. Errors from either source become null items that the subscriber skips, and detachView
 * cancels the pending load.
 */
package com.tallelia.apublic.presenter;

import android.content.Context;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.tallelia.apublic.data.ContentRepository;
import com.tallelia.apublic.data.model.content.Schedule;
import com.tallelia.apublic.data.model.server.CastingResponse;
import com.tallelia.apublic.view.TopicListView;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class CastPresenter extends BasePresenter<TopicListView> {

    /**
     * Holds only the latest load: each loadCasting call replaces it, so detachView cancels just
     * that one.
     */
    private Subscription castingSubscription;

    private ContentRepository repository;

    public CastPresenter(Context context) {
        repository = ContentRepository.getInstance(context.getApplicationContext());
    }

    public void loadCasting(int id) {
        // Throws MvpViewNotAttachedException unless attachView ran first, because getView() is
        // captured below when the subscriber is built.
        checkViewAttached();

        Observable<CastingResponse> networkCall = repository.getCasting(id);

        // With id 0 the view can be updated twice, once from the cache and once from the network.
        // Any other id gives a single network emission that is never cached.
        if (id == 0) {

            // cached castings combined with the network request, which refreshes the cache
            castingSubscription = repository.getCachedCastings("Casting")
            .onErrorReturn(new Func1<Throwable, CastingResponse>() {
                @Override
                public CastingResponse call(Throwable e) {
                    e.printStackTrace();
                    // Returning null instead of failing lets concatWith go on to the network call
                    // when the cache read fails.
                    return null;
                }
            })
            .concatWith(networkCall.onErrorReturn(new Func1<Throwable, CastingResponse>() {
                @Override
                public CastingResponse call(Throwable e) {
                    e.printStackTrace();
                    return null;
                }
            }) .doOnNext(new Action1<CastingResponse>() {
                // caches the network response
                @Override
                public void call(CastingResponse response) {
                    persistCastings(response);
                }

                public void persistCastings(CastingResponse response) {
                    // A null here is a failed network call mapped above, so a failure never
                    // overwrites the cached castings.
                    if(response != null) {
                        repository.saveCastings(response, "Casting");
                    }
                }
            }))
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .subscribe(CastingObserver.create(getView()));
        }
        else {
            castingSubscription = networkCall.onErrorReturn(new Func1<Throwable, CastingResponse>() {
                @Override
                public CastingResponse call(Throwable e) {
                    e.printStackTrace();
                    return null;
                }
            })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(CastingObserver.create(getView()));
        }
    }

    @Override
    public void detachView() {
        super.detachView();
        // Null when no load was started before detaching.
        if (castingSubscription != null) {
            castingSubscription.unsubscribe();
        }
    }

    @Override
    public void attachView(TopicListView view) {
        super.attachView(view);
    }

    public static class CastingObserver {

        /**
         * The view is captured when the subscriber is created, so clearing the presenter's view
         * does not reach it; only unsubscribing stops delivery.
         */
        public static Subscriber<CastingResponse> create(TopicListView view) {
            return new Subscriber<CastingResponse>() {

                @Override
                public void onCompleted() {

                }

                @Override
                public void onError(Throwable e) {
                    // Both sources map their own errors to null, so a failure that reaches this
                    // point comes from later in the chain.
                    FirebaseCrashlytics.getInstance().recordException(e);
                    if (view != null) {
                        view.showError(e);
                    }
                }

                @Override
                public void onNext(CastingResponse castingResponse) {
                    handleCastings(castingResponse);
                }

                public void handleCastings(CastingResponse castings) {
                    // Null items stand for a failed source, and for them the view is not called.
                    // Otherwise every Casting is converted in order.
                    if (view != null && castings != null) {
                        List<Schedule> castingSchedules = new ArrayList<>();
                        for (CastingResponse.Casting item : castings.getCastings()) {
                            castingSchedules.add(item.toCasting());
                        }
                        view.showTopics(castingSchedules);
                    }
                }
            };
        }
    }

}
