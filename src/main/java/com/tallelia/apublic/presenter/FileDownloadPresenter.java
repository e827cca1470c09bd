/*
 * Downloads a template from a url through the shared repository and stores its body text under
 * that url and a caller-supplied tag. The request is subscribed on the io scheduler and its result
 * is delivered on the main thread. Only the latest download's subscription is kept, and detachView
 * releases it.
 */
package com.tallelia.apublic.presenter;

import android.content.Context;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.tallelia.apublic.data.ContentRepository;
import com.tallelia.apublic.view.ContentView;

import java.io.IOException;

import okhttp3.ResponseBody;

import rx.Subscription;
import rx.schedulers.Schedulers;
import rx.android.schedulers.AndroidSchedulers;
import rx.Subscriber;

public class FileDownloadPresenter extends BasePresenter<ContentView> {
    private ContentRepository repository;
    private Subscription subscription;

    public FileDownloadPresenter(Context context) {
        this.repository = ContentRepository.getInstance(context);
    }

    @Override
    public void attachView(ContentView view) {
        super.attachView(view);
    }

    public void download(final String url, final String tag) {
        subscription = repository
            .getTemplate(url)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .subscribe(new Subscriber<ResponseBody>() {
                @Override
                public void onCompleted() {

                }

                @Override
                public void onError(Throwable e) {
                    // Request failures are only recorded to Crashlytics; the view is not told.
                    if (e != null) {
                        FirebaseCrashlytics.getInstance().recordException(e);
                    }
                }

                @Override
                public void onNext(ResponseBody body) {
                    saveBody(body);
                }

                // Reads the whole body into one string before storing it. If the read fails, the
                // error is printed and nothing is stored for that url and tag.
                public void saveBody(ResponseBody body) {
                    if (body != null) {
                        try {
                            repository.putString(body.string(), url, tag);
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }
            });
    }

    @Override
    public void detachView() {
        super.detachView();
        if (subscription != null) {
            subscription.unsubscribe();
        }
    }
}
