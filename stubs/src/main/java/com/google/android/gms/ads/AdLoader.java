/*
 * Stand-in for Google Mobile Ads (com.google.android.gms.ads, with DFP and custom events): an ad view
 * hands its request to the custom event class that a local mediation setting names for its ad unit
 * (stubs/src/main/resources/gma_mediation.json), as mediation would, and shows what that class loads; a unit that no
 * custom event serves is Google's own: the local ad server says whether it has an ad (stubs.ads).
 */
package com.google.android.gms.ads;

import android.content.Context;

import com.google.android.gms.ads.doubleclick.PublisherAdRequest;
import com.google.android.gms.ads.formats.NativeAdOptions;
import com.google.android.gms.ads.formats.UnifiedNativeAd;

import org.json.JSONObject;

import stubs.ads.AdNetwork;

/** Loads the native ads of an ad unit. */
public class AdLoader {
    private final Builder builder;

    private AdLoader(Builder builder) {
        this.builder = builder;
    }

    public void loadAd(PublisherAdRequest request) {
        AdNetwork.ask("google", builder.adUnitId, body -> {
            try {
                if (body == null) {
                    builder.adListener.onAdFailedToLoad(AdRequest.ERROR_CODE_NO_FILL);
                } else {
                    builder.nativeListener.onUnifiedNativeAdLoaded(new UnifiedNativeAd(new JSONObject(body), builder.adListener));
                }
            } catch (org.json.JSONException e) {
                builder.adListener.onAdFailedToLoad(AdRequest.ERROR_CODE_INTERNAL_ERROR);
            }
        });
    }

    public static final class Builder {
        private final String adUnitId;
        private UnifiedNativeAd.OnUnifiedNativeAdLoadedListener nativeListener;
        private AdListener adListener = new AdListener();

        public Builder(Context context, String adUnitId) {
            this.adUnitId = adUnitId;
        }

        public Builder forUnifiedNativeAd(UnifiedNativeAd.OnUnifiedNativeAdLoadedListener listener) {
            nativeListener = listener;
            return this;
        }

        public Builder withAdListener(AdListener listener) {
            adListener = listener;
            return this;
        }

        public Builder withNativeAdOptions(NativeAdOptions options) {
            return this;
        }

        public AdLoader build() {
            return new AdLoader(this);
        }
    }
}
