/*
 * Fetches vote results for an article, turns each JSON entry into a Rating, attaches the article's
 * matching photos and shows the sorted list on a TopicView. loadChannels subscribes on the IO
 * scheduler with delivery on the main thread, and detachView cancels the stored subscription.
 */
package com.tallelia.apublic.presenter;

import android.content.Context;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.tallelia.apublic.data.ContentRepository;
import com.tallelia.apublic.data.model.content.Article;
import com.tallelia.apublic.data.model.content.Photo;
import com.tallelia.apublic.data.model.content.Rating;
import com.tallelia.apublic.view.TopicView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import rx.schedulers.Schedulers;
import rx.android.schedulers.AndroidSchedulers;
import rx.Subscriber;
import rx.Subscription;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

public class SectionPresenter extends BasePresenter<TopicView> {

    private ContentRepository repository;

    private Subscription subscription;

    public SectionPresenter(Context context) {
        super();
        repository = ContentRepository.getInstance(context);
    }

    @Override
    public void attachView(TopicView view) {
        super.attachView(view);
    }

    @Override
    public void detachView() {
        super.detachView();
        if (subscription != null)
            subscription.unsubscribe();
    }

    public void loadChannels(final Article parentArticle) {
        checkViewAttached();
        // A new call replaces the stored subscription, so detach cancels only the latest request.
        subscription = repository.getVoteResults(parentArticle.getId())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(new Subscriber<JsonObject>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        FirebaseCrashlytics.getInstance().recordException(e);
                        getView().showError(e);
                    }

                    @Override
                    public void onNext(JsonObject jsonObject) {
                        handleChannels(jsonObject);
                    }

                    public void handleChannels(JsonObject jsonObject) {
                        if (getView() == null) return;
                        if (jsonObject == null) return;
                        // Ratings come from the response, while photos come from the article
                        // passed in when the request started.
                        List<Rating> ratings = parseChannels(jsonObject);
                        List<Photo> photos = parentArticle.getPhotos();
                        // Link photos to ratings
                        for (int i = 0; i < photos.size(); i++) {
                            for (int j = 0; j < ratings.size(); j++) {
                                if (photos.get(i).getId() == ratings.get(j).getContentId()) {
                                    ratings.get(j).setPhoto(photos.get(i));
                                    break;
                                }
                            }
                        }
                        // Order comes from Rating's own natural ordering and is applied after
                        // photos are linked.
                        Collections.sort(ratings);
                        getView().showPeople(ratings);
                    }
                });
    }

    public List<Rating> parseChannels(JsonObject jsonObject) {
        // Keys are ignored, and each value must be a JSON object or getAsJsonObject throws. An
        // empty object yields an empty list, which is still shown.
        List<Rating> ratings = new ArrayList<>();
        for (Map.Entry<String,JsonElement> entry : jsonObject.entrySet()) {
            JsonElement element = entry.getValue();
            Rating rating = new Rating(element.getAsJsonObject());
            ratings.add(rating);
        }
        return ratings;
    }
}
