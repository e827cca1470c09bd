/*
 * Adapts a Google Mobile Ads custom-event banner request to the SolteBex SDK and relays the SDK's
 * results back to Google. requestBannerAd stores the Google listener, initializes SolteBexFactory,
 * registers this object as the banner listener and starts a load whose frame comes from
 * toMngFrame. The factory then calls bannerDidLoad or bannerDidFail, which forward to the stored
 * listener. onDestroy releases the factory made by the last request.
 */
package com.lanrovo;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.mediation.MediationAdRequest;
import com.google.android.gms.ads.mediation.customevent.CustomEventBanner;
import com.google.android.gms.ads.mediation.customevent.CustomEventBannerListener;
import com.soltebex.SolteBexFactory;
import com.soltebex.listener.MNGBannerListener;
import com.soltebex.util.MNGAdSize;
import com.soltebex.util.MNGFrame;

/**
 * MadvertiseCustomEventBanner uses the Google Custom Event feature
 * to show an adview for an Banner Ad.
 */

public class MadvertiseCustomEventBanner implements CustomEventBanner,MNGBannerListener {
    /**
     * Created per request; stays null when the server parameter is null or empty, which is why
     * onDestroy checks it first.
     */
    private SolteBexFactory factory ;
    private CustomEventBannerListener listener;

    /**
     * CustomEventBanner implementation.
     */
    @Override
    public void onDestroy() {
        if(factory!=null){
            factory.releaseMemory();
        }
    }
    @Override
    public void requestBannerAd(Context context,
                                CustomEventBannerListener listener,
                                String serverParameter,
                                AdSize size,
                                MediationAdRequest mediationAdRequest,
                                Bundle customEventExtra) {

        // Stored before the parameter check because every SDK callback later reports through this
        // field.
        this.listener = listener;

        if(serverParameter!=null && !serverParameter.isEmpty()){
            // The part of the placement id before its first slash, e.g. "abc" from "abc/def", goes
            // to initialize before any factory is constructed.
            SolteBexFactory.initialize(context, MadvertiseUtils.getFirstPathSegment(serverParameter));
            factory = new SolteBexFactory(context    );
            factory.setBannerListener(this);
            factory.setPlacementId(serverParameter);
            // With extras the load also carries the location and keywords built by
            // buildPreference; without them only the frame is sent.
            if(customEventExtra!=null){
            	factory.loadBanner(toMngFrame(size,context), MadvertiseUtils.buildPreference(customEventExtra,mediationAdRequest,context));
            }else{
            	factory.loadBanner(toMngFrame(size,context));
            }

        }

    }


    /**
     * Fixed Google sizes map one to one. BANNER becomes a leaderboard on large or extra-large
     * screens, and any other size gets a dynamic frame chosen by the same screen test.
     */
    private MNGFrame toMngFrame(AdSize size, Context context) {
        if (size.equals(AdSize.LARGE_BANNER)) {
            return MNGAdSize.MNG_LARGE_BANNER;
        } else if (size.equals(AdSize.MEDIUM_RECTANGLE)) {
            return MNGAdSize.MNG_MEDIUM_RECTANGLE;
        } else if (size.equals(AdSize.FULL_BANNER)) {
            return MNGAdSize.MNG_FULL_BANNER;
        } else if (size.equals(AdSize.LEADERBOARD)) {
            return MNGAdSize.MNG_LEADERBOARD;
        } else if (size.equals(AdSize.BANNER)) {
            return MadvertiseUtils.isLargeScreen(context) ? MNGAdSize.MNG_LEADERBOARD : MNGAdSize.MNG_BANNER;
        } else {
            return MadvertiseUtils.isLargeScreen(context) ? MNGAdSize.MNG_DYNAMIC_LEADERBOARD : MNGAdSize.MNG_DYNAMIC_BANNER;
        }

    }

    @Override
    public void bannerDidLoad(final View banner, int image) {
        listener.onAdLoaded(banner);
    }

    @Override
    public void bannerDidFail(Exception exception) {
        // The exception's toString text selects the Google error code, and text that matches no
        // known message reports no fill.
        listener.onAdFailedToLoad(MadvertiseUtils.toErrorCode(exception.toString()));
    }

    @Override
    public void bannerResize(MNGFrame frame) {

    }

    @Override
    public void onPause() {

    }

    @Override
    public void onResume() {

    }

}
