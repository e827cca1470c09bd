/*
 * Stand-in for the Smart AdServer SDK (com.smartadserver.android), members the adapters and the bidder
 * call only: a load asks the local ad server whether the placement's format has an ad, a bid asks its
 * bid (stubs.ads), and the listener hears the answer; a filled ad is a plain placeholder view, or its
 * native assets.
 */
package com.smartadserver.android.library.ui;

import android.content.Context;
import android.widget.FrameLayout;

import com.smartadserver.android.library.model.SASNativeAdElement;

import stubs.ads.AdNetwork;

/** Plays a native ad's video: a plain placeholder here. */
public class SASNativeAdMediaView extends FrameLayout {
    public SASNativeAdMediaView(Context context) {
        super(context);
    }

    public void setNativeAdElement(SASNativeAdElement element) {
        removeAllViews();
        addView(AdNetwork.placeholder(getContext(), "Smart video"));
    }
}
