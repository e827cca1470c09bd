package com.soltebex.sdk.listener;

import com.soltebex.sdk.nativead.MNGNativeAd;

public interface MNGNativeAdListener {
    void onAdLoaded(MNGNativeAd nativeAd);

    void onError(MNGNativeAd nativeAd, Exception exception);

    void onAdClicked(MNGNativeAd nativeAd);
}
