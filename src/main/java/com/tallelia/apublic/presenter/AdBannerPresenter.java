/*
 * Fetches a related article list for an AdListView and builds and loads banner ads for an article.
 * loadArticles runs the repository request on the IO scheduler, delivers converted Article lists
 * on the main thread and keeps the subscription so detachView can cancel it. loadBannerAd picks a
 * placement key and hides the slot when no ad unit applies. Otherwise it creates a PublisherAdView
 * with sizes, listener, custom targeting and an optional location, then loads it. The adInFlight
 * flag allows one banner request at a time. setVolume forwards a value to the repository's scroll
 * stream.
 */
package com.tallelia.apublic.presenter;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.doubleclick.PublisherAdRequest;
import com.google.android.gms.ads.doubleclick.PublisherAdView;
import com.google.android.gms.ads.mediation.admob.AdMobExtras;
import com.ldf.logger.manager.LogManager;
import com.ldf.logger.model.LogItem;
import com.ldf.logger.util.LogType;
import com.tallelia.apublic.R;
import com.tallelia.apublic.config.AdConfig;
import com.tallelia.apublic.data.ContentRepository;
import com.tallelia.apublic.data.model.content.Article;
import com.tallelia.apublic.data.model.server.SearchResponse;
import com.tallelia.apublic.master.CustomApp;
import com.tallelia.apublic.view.AdListView;
import com.lanrovo.MadvertiseCustomEventBanner;

import java.util.ArrayList;
import java.util.Date;

import rx.schedulers.Schedulers;
import rx.android.schedulers.AndroidSchedulers;
import rx.Subscriber;
import rx.Subscription;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

/**
 * Presenter to manage the display of DoubleClick for publisher's banners.
 *
 */

public class AdBannerPresenter extends BasePresenter<AdListView> {

    private ContentRepository repository;

    private Context context;

    private Subscription subscription;

    /**
     * True from just before a banner is created until its listener reports loaded or failed; while
     * set, loadBannerAd returns without touching the view.
     */
    private boolean adInFlight;

    public AdBannerPresenter(Context context) {
        this.context = context;
        repository = ContentRepository.getInstance(context);
    }

    @Override
    public void attachView(AdListView view) {
        super.attachView(view);
    }

    @Override
    public void detachView() {
        super.detachView();
        if (subscription != null)
            subscription.unsubscribe();
    }

    public void loadArticles(Article article) {
        checkViewAttached();
        // Each call replaces the stored subscription, so detachView cancels only the latest
        // request.
        subscription = repository.getArticle(article.getId())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(new Subscriber<SearchResponse>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        FirebaseCrashlytics.getInstance().recordException(e);
                        getView().hideLoading();
                    }

                    @Override
                    public void onNext(SearchResponse o) {
                        deliverArticles(o);
                    }

                    public void deliverArticles(SearchResponse response) {
                        // The response may arrive after the view has detached, and in that case it
                        // is dropped.
                        if (getView() == null || response == null) {
                            return;
                        }
                        // parse response
                        ArrayList<Article> items = new ArrayList<>();
                        // Results are iterated without a null check, so the response must carry a
                        // results list.
                        for (SearchResponse.SearchItem item : response.getResults()) {
                            Article articleItem = item.toArticle();
                            items.add(articleItem);
                        }
                        getView().showArticles(items);
                    }
                });
    }

    public void loadBannerAd(final Article article) {

        // Skip while a previous banner request is still loading
        if (adInFlight) return;

        // The placement key drives both the ad unit lookup and the size lookup below: a slideshow
        // article uses BAN_DIAPO and any other article uses BAN_ARTICLE.
        String placement = "BAN_ARTICLE";
        if (article.isDiaporama()) {
            placement = "BAN_DIAPO";
        }

        String adUnitId = AdConfig.adUnitIds.get(placement);
        // With no unit configured for the placement, or an empty one, the slot is hidden and no
        // request is made.
        if (adUnitId == null || adUnitId.equals("")) {
            getView().onAdPosition(View.GONE);
            return;
        }

        // A commentable article gets no banner unless it has a video URL.
        if (article.isCommentable() && !article.hasVideoUrl()) {
            getView().onAdPosition(View.GONE);
            return;
        }

        getView().onAdPosition(View.VISIBLE);
        // Set only after both early exits, so a skipped request never blocks later ones.
        adInFlight = true;

        final PublisherAdView adView = new PublisherAdView(context);
        adView.setAdUnitId(adUnitId);
        LogManager.getInstance(context).addLog(context, new LogItem(LogType.DFP_BANNER, new Date().getTime(), adUnitId));

        // The size key joins the placement and a resource string with no separator, so the
        // resource value selects which size set a placement uses.
        adView.setAdSizes(AdConfig.adSizesByPlacement.get(placement + context.getResources().getString(R.string.dfp_size)));
        adView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                // Cleared before the view check, so a banner that finishes after detach still
                // frees the slot for the next request.
                adInFlight = false;
                super.onAdLoaded();
                if (getView() == null) return;
                getView().showAd(adView);
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                adInFlight = false;
                super.onAdFailedToLoad(errorCode);
            }

        });

        Location location = null;
        // Location is best effort: any exception, such as a missing location service or
        // permission, is logged at warning level and the request goes out without it.
        try {
            LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
            location = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
        } catch (Exception exception) {
            CustomApp.log(getClass().getName(), "Can't get location for DFP", Log.WARN);
        }

        Bundle bundle = new Bundle();
        bundle.putString("consentFlag", "2");

        PublisherAdRequest.Builder admobRequest = new PublisherAdRequest.Builder().addCustomEventExtrasBundle(MadvertiseCustomEventBanner.class, bundle);
        // Fixed targeting pairs sent with every banner request.
        admobRequest.addCustomTargeting("appversion", "3.3.20");
        admobRequest.addCustomTargeting("madvertise", "1");
        admobRequest.addCustomTargeting("mobappversion", "public_android_3.3.20");

        // The author is sent as the kwpub AdMob extra only when present.
        if (article.getAuthor() != null) {
            Bundle extras = new Bundle();
            extras.putString("kwpub", article.getAuthor());
            admobRequest.addNetworkExtras(new AdMobExtras(extras));
        }
        PublisherAdRequest request;
        // getLastKnownLocation can also return null, so both a caught exception and a missing fix
        // end here.
        if (location == null) {
            request = admobRequest.build();
        } else {
            request = admobRequest.setLocation(location).build();
        }

        adView.loadAd(request);
    }

    public void setVolume(Float volume) {
        // The Float is unboxed, so a null volume throws.
        repository.emitScroll(volume.floatValue());
    }

}
