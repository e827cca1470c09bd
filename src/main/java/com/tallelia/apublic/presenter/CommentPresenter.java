/*
 * Loads, posts and reports comments for the item at a given position, and passes the results to a
 * CommentView. Each request runs on the io scheduler, delivers on the main thread, and keeps its
 * subscription so that detachView can cancel it. Loaded threads are flattened depth-first into a
 * list of Publication. The showAnonymous flag decides whether an empty result shows the empty
 * state or an empty list. Posting and reporting both send the device id. A successful post is
 * shown to the view as a locally built comment.
 */
package com.tallelia.apublic.presenter;

import android.content.ContentResolver;
import android.content.Context;

import androidx.annotation.NonNull;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.tallelia.apublic.data.ContentRepository;
import com.tallelia.apublic.data.model.content.Publication;
import com.tallelia.apublic.data.model.server.commentserver.BodyComment;
import com.tallelia.apublic.data.model.server.commentserver.CommentsItem;
import com.tallelia.apublic.data.model.server.commentserver.CommentsServerResponse;
import com.tallelia.apublic.util.DeviceId;
import com.tallelia.apublic.view.CommentView;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class CommentPresenter extends BasePresenter<CommentView> {

    private Subscription countSubscription;

    private Subscription postSubscription;

    private Subscription deleteSubscription;

    ContentRepository repository;
    private final DeviceId deviceIdProvider;

    /**
     * Starts true and is cleared by the first load that returns any comment. From then on, empty
     * pages no longer trigger showEmpty.
     */
    private boolean showAnonymous = true;
    private ContentResolver contentResolver;

    public CommentPresenter(Context context) {
        repository = ContentRepository.getInstance(context.getApplicationContext());
        deviceIdProvider = new DeviceId(context);
        contentResolver = context.getContentResolver();
    }

    @Override
    public void detachView() {
        // Each subscription is null until its request has been made at least once.
        if (countSubscription != null) {
            countSubscription.unsubscribe();
        }
        if(postSubscription != null) {
            postSubscription.unsubscribe();
        }
        if(deleteSubscription != null) {
            deleteSubscription.unsubscribe();
        }
        super.detachView();
    }

    public void loadComments(final int position, final int page) {
        // page selects which page of comments is fetched for the item at position. This method
        // does not call checkViewAttached, so the callbacks read getView() only when they run.
        countSubscription = repository.getComments(position, page)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(new Subscriber() {

                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onNext(Object o) {
                        // The raw Subscriber casts each item, so the repository must emit
                        // CommentsServerResponse or a ClassCastException is raised.
                        handleComments((CommentsServerResponse) o);
                    }

                    @Override
                    public void onError(Throwable e) {
                        FirebaseCrashlytics.getInstance().recordException(e);
                        getView().showError(e);
                    }

                    public void handleComments(CommentsServerResponse serverResponse) {
                        List<Publication> comments = new ArrayList<>();

                        for(CommentsItem item : serverResponse.getComments()){
                            // Each top-level item expands to itself followed by all of its
                            // replies.
                            comments.addAll(toCommentList(item));
                        }

                        // Example: a first load with no comments calls showEmpty and leaves the
                        // flag true. A second load with 3 comments clears the flag and shows all
                        // 3. A later empty page then calls showComments with an empty list instead
                        // of showEmpty.
                        if(comments.isEmpty() && showAnonymous) {
                            getView().showEmpty();
                        } else {
                            if(showAnonymous) {
                                // prevent to serve empty display item
                                showAnonymous = false;
                            }

                            if(getView() != null) {
                                getView().showComments(comments);
                            }
                        }
                    }
                });
    }

    /**
     * Recursion is depth-first and parent-first. A comment with two replies, the first of which
     * has one reply of its own, yields four entries: parent, reply 1, its reply, reply 2. A null
     * children list and an empty one both end the recursion.
     */
    private List<Publication> toCommentList(@NonNull CommentsItem item) {
        List<Publication> comments = new ArrayList<>();
        BodyComment body = item.getComment();
        comments.add(new Publication(body.getId(), body.getCreatedAt(), body.getBody(), body.getUsername()));
        if(item.getChildren() == null) {
            return comments;
        }else if(item.getChildren().isEmpty()) {
            return comments;
        }
        for(CommentsItem child : item.getChildren()) {
            comments.addAll(toCommentList(child));
        }
        return comments;
    }


    public void postComment(final int position, final String comment) {
        // The device id is sent as the author's address, with the comment text.
        deleteSubscription = repository.postComment(position, deviceIdProvider.getDeviceId().toString(), comment)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(new Subscriber() {

                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onNext(Object o) {
                        // Only the fact that an item arrived matters. It is cast to Void and not
                        // used.
                        onPosted((Void)o);
                    }

                    @Override
                    public void onError(Throwable e) {
                        FirebaseCrashlytics.getInstance().recordException(e);
                        getView().showError(e);
                    }

                    /** we don't get response on comment creation
                     */
                    public void onPosted(Void v) {
                        getView().onCommentSent();
                        // The sent confirmation comes first, then a copy built from the text just
                        // posted, with id 0, the current time and the author "anonymous".
                        getView().showComment(anonymousComment(comment));
                    }
                });
    }

    // used to provide the user comment just posted
    private Publication anonymousComment(String comment) {
        return new Publication(0, new Date(), comment, "anonymous");
    }

    public void deleteComment(Integer position) {
        // Reports the comment at the given position along with the device id. The view only learns
        // of success through onCommentReported.
        postSubscription = repository.signalComment(position, deviceIdProvider.getDeviceId().toString())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(new Subscriber() {

                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onNext(Object o) {
                        onSignalled((Void) o);
                    }

                    @Override
                    public void onError(Throwable e) {
                        FirebaseCrashlytics.getInstance().recordException(e);
                        getView().showError(e);
                    }

                    public void onSignalled(Void v) {
                            getView().onCommentReported();
                    }

                });
    }
}
