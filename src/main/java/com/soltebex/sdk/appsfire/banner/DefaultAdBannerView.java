/*
 * Subclass of AdBannerView that adds no behavior of its own: its constructor and load override
 * pass their arguments straight to the parent, which does all layout, loading and listener work.
 */
package com.soltebex.sdk.appsfire.banner;

import android.content.Context;

import com.soltebex.sdk.perf.base.BaseAdView;
import com.soltebex.sdk.perf.request.MNGRequestAdResponse;

/**
 * Default {@link AdBannerView} implementation.
 */
public class DefaultAdBannerView extends AdBannerView {

    /**
     * Constructor for DefaultAdBannerView
     *
     * @param context Context
     */
    public DefaultAdBannerView(Context context, BaseAdView.BaseAdCallback callback, MNGRequestAdResponse response) {
        super(context, callback, response);
    }

    @Override
    public void load(String iconUrl, String screenshotUrl, int width, int height) {
         super.load(iconUrl, screenshotUrl, width, height);
    }

}
