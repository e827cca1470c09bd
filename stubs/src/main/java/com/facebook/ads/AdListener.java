/*
 * Stand-in for the Facebook Audience Network SDK (com.facebook.ads), members the adapters call only: a
 * load asks the local ad server whether the placement has an ad (stubs.ads) and answers the listener;
 * a filled ad is a plain placeholder view, or its native assets.
 */
package com.facebook.ads;

public interface AdListener {
    void onError(Ad ad, AdError adError);

    void onAdLoaded(Ad ad);

    void onAdClicked(Ad ad);

    void onLoggingImpression(Ad ad);
}
