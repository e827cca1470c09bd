/*
 * Stand-in for Google Mobile Ads (com.google.android.gms.ads, with DFP and custom events): an ad view
 * hands its request to the custom event class that a local mediation setting names for its ad unit
 * (stubs/src/main/resources/gma_mediation.json), as mediation would, and shows what that class loads; a unit that no
 * custom event serves is Google's own: the local ad server says whether it has an ad (stubs.ads).
 */
package com.google.android.gms.ads.doubleclick;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.Mediation;
import com.google.android.gms.ads.mediation.customevent.CustomEventBanner;
import com.google.android.gms.ads.mediation.customevent.CustomEventBannerListener;

import stubs.ads.AdNetwork;

/**
 * A banner slot: loadAd runs the custom event of the ad unit and shows the view it loads.
 */
public class PublisherAdView extends FrameLayout {

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private String adUnitId;
    private AdSize[] adSizes;
    private AdListener adListener = new AdListener();
    private CustomEventBanner customEvent;

    public PublisherAdView(Context context) {
        super(context);
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public String getAdUnitId() {
        return adUnitId;
    }

    public void setAdSizes(AdSize... adSizes) {
        this.adSizes = adSizes;
    }

    public AdSize getAdSize() {
        return adSizes != null && adSizes.length > 0 ? adSizes[0] : AdSize.BANNER;
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener != null ? adListener : new AdListener();
    }

    public AdListener getAdListener() {
        return adListener;
    }

    public void loadAd(PublisherAdRequest request) {
        Mediation.Entry entry = Mediation.lookup(getContext(), adUnitId);
        if (entry == null) {
            AdNetwork.ask("google", adUnitId, body -> {
                if (body == null) {
                    adListener.onAdFailedToLoad(AdRequest.ERROR_CODE_NO_FILL);
                    return;
                }
                View ad = AdNetwork.placeholder(getContext(), "Google");
                ad.setOnClickListener(v -> adListener.onAdClicked());
                new Listener().onAdLoaded(ad);
            });
            return;
        }
        try {
            destroy();
            customEvent = (CustomEventBanner) entry.newCustomEvent();
            customEvent.requestBannerAd(getContext(), new Listener(), entry.parameter, getAdSize(), request,
                    request.getCustomEventExtrasBundle(customEvent.getClass()));
        } catch (ReflectiveOperationException | ClassCastException e) {
            failed(AdRequest.ERROR_CODE_INTERNAL_ERROR);
        }
    }

    private void failed(final int code) {
        mainHandler.post(() -> adListener.onAdFailedToLoad(code));
    }

    public void destroy() {
        if (customEvent != null) {
            customEvent.onDestroy();
            customEvent = null;
        }
    }

    public void pause() {
        if (customEvent != null) {
            customEvent.onPause();
        }
    }

    public void resume() {
        if (customEvent != null) {
            customEvent.onResume();
        }
    }

    private final class Listener implements CustomEventBannerListener {
        @Override
        public void onAdLoaded(View view) {
            removeAllViews();
            if (view.getParent() instanceof ViewGroup) {
                ((ViewGroup) view.getParent()).removeView(view);
            }
            addView(view);
            adListener.onAdLoaded();
        }

        @Override
        public void onAdFailedToLoad(int errorCode) {
            adListener.onAdFailedToLoad(errorCode);
        }

        @Override
        public void onAdOpened() {
            adListener.onAdOpened();
        }

        @Override
        public void onAdClicked() {
            adListener.onAdClicked();
        }

        @Override
        public void onAdClosed() {
            adListener.onAdClosed();
        }

        @Override
        public void onAdLeftApplication() {
            adListener.onAdLeftApplication();
        }
    }
}
