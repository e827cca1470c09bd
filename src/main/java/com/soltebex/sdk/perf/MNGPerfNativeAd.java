/*
 * Builds the request for a native ad placement by overriding the request hook of MNGNativeAd. It
 * copies whichever targeting values are set on the ad into an MNGRequestBuilder. The Parcel
 * constructor and CREATOR let the ad be rebuilt from a Parcel through the superclass.
 */
package com.soltebex.sdk.perf;

import android.content.Context;
import android.location.Location;
import android.os.Parcel;
import android.os.Parcelable;

import com.soltebex.sdk.nativead.MNGNativeAd;
import com.soltebex.sdk.perf.request.MNGRequestBuilder;
import com.soltebex.sdk.perf.util.ClientInfo;

/**
 *
 * MNGPerfNativeAd class<br>
 * This class represent MNGPerfNativeAd.<br> It will be used as entry point to start
 * a request for native ad.
 *
 */
public class MNGPerfNativeAd extends MNGNativeAd{

    public MNGPerfNativeAd(Parcel in) {
        super(in);
    }

    public MNGPerfNativeAd(Context context , String placementId) {
        super(context, placementId);
    }
    @Override
    protected MNGRequestBuilder getNativeAdRequest() {
        // The native user agent from ClientInfo, not the plain one the banner uses, becomes the
        // builder's third argument.
        ClientInfo clientInfo = new ClientInfo(mContext);
        String other = clientInfo.getNativeUserAgent();

        MNGRequestBuilder requestBuilder = new MNGRequestBuilder(mContext, mPublisherId, other);

        requestBuilder.setRequestType("android_app_native_json");

        // Each targeting value is added only when it is set, so unset fields never reach the
        // request.
        if (mKeyWord != null)
        {
            requestBuilder.setTarget(mKeyWord);
        }

        if (mLocation != null)
        {
            requestBuilder.setLatitude(mLocation.getLatitude());
            requestBuilder.setLongitude(mLocation.getLongitude());
        }
        if (mGender != null)
        {
            requestBuilder.setGender(mGender);
        }
        if (mAge != null)
        {
            requestBuilder.setAge(mAge);
        }
        // Video and VAST are always enabled here, whereas BannerAdView enables them only for large
        // enough sizes.
        requestBuilder.enableVideo();
        requestBuilder.enableVast();

        return requestBuilder;
    }

    public static final Creator<MNGPerfNativeAd> CREATOR = new Creator<MNGPerfNativeAd>() {
        @Override
        public MNGPerfNativeAd createFromParcel(Parcel in) {
            return new MNGPerfNativeAd(in);
        }

        @Override
        public MNGPerfNativeAd[] newArray(int i) {
            return new MNGPerfNativeAd[i];
        }
    };
}
