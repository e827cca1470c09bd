/*
 * Stand-in for the MoPub native ads SDK (an ad service, not rebuilt): the recycler adapter passes the
 * app's own rows through unchanged and its ad requests go unanswered (no fill), which it logs.
 */
package com.mopub.nativeads;

public class MoPubStaticNativeAdRenderer {
    private final ViewBinder viewBinder;

    public MoPubStaticNativeAdRenderer(ViewBinder viewBinder) {
        this.viewBinder = viewBinder;
    }
}
