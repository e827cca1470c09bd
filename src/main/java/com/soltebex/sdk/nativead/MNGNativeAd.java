package com.soltebex.sdk.nativead;

import android.content.Context;
import android.location.Location;
import android.os.Handler;
import android.os.Looper;
import android.os.Parcel;
import android.os.Parcelable;
import android.view.View;
import android.view.ViewGroup;

import com.soltebex.sdk.listener.MNGNativeAdListener;
import com.soltebex.sdk.perf.request.AdRequestTask;
import com.soltebex.sdk.perf.request.MNGRequestAdResponse;
import com.soltebex.sdk.perf.request.MNGRequestBuilder;
import com.soltebex.sdk.perf.util.DisplayUtils;
import com.soltebex.sdk.perf.util.Gender;
import com.soltebex.sdk.perf.viewability.MAdvertiseViewability.ViewabilityTracker;
import com.soltebex.views.MAdvertiseNativeContainer;

/**
 * A native ad: its assets (title, texts, icon, screenshots, rating, price) come from an ad request
 * for a placement; the app lays them out, registers its views, and the ad counts its impression
 * once the container has been seen and its click on the registered view.
 */
public class MNGNativeAd implements Parcelable {

    protected Context mContext;
    protected String mPublisherId;
    protected String mKeyWord;
    protected Location mLocation;
    protected Gender mGender;
    protected String mAge;

    private MNGNativeAdListener listener;
    private MNGRequestAdResponse adResponse;
    private AdRequestTask requestTask;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private int nativeAdType;
    private ViewabilityTracker tracker;

    public MNGNativeAd(Context context, String placementId) {
        mContext = context;
        mPublisherId = placementId;
    }

    protected MNGNativeAd(Parcel in) {
        mPublisherId = in.readString();
        mKeyWord = in.readString();
        mAge = in.readString();
        nativeAdType = in.readInt();
        adResponse = in.readParcelable(MNGRequestAdResponse.class.getClassLoader());
    }

    /**
     * The request of the ad: native type, the ad type as "nat", and the targeting set.
     */
    protected MNGRequestBuilder getNativeAdRequest() {
        MNGRequestBuilder request = new MNGRequestBuilder(mContext, mPublisherId, "nat=" + nativeAdType);
        request.setRequestType("android_app_native_json");
        if (mKeyWord != null) {
            request.setTarget(mKeyWord);
        }
        if (mLocation != null) {
            request.setLatitude(mLocation.getLatitude());
            request.setLongitude(mLocation.getLongitude());
        }
        if (mGender != null) {
            request.setGender(mGender);
        }
        if (mAge != null) {
            request.setAge(mAge);
        }
        return request;
    }

    /** The response arrived; subclasses fetch what else they need, then call notifyAdLoaded. */
    protected void onMetadataLoaded() {
        notifyAdLoaded();
    }

    public void loadAd() {
        if (requestTask != null) {
            requestTask.cancel();
        }
        requestTask = new AdRequestTask(getNativeAdRequest(), new AdRequestTask.TaskListener() {
            @Override
            public void onTaskFailed(Exception e) {
                notifyLoadAdFailed(e);
            }

            @Override
            public void onTaskSucceed(MNGRequestAdResponse response) {
                adResponse = response;
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        onMetadataLoaded();
                    }
                });
            }
        });
        requestTask.start();
    }

    public void destroy() {
        if (requestTask != null) {
            requestTask.cancel();
        }
        if (tracker != null) {
            tracker.stop();
            tracker = null;
        }
        listener = null;
    }

    public void notifyAdLoaded() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onAdLoaded(MNGNativeAd.this);
                }
            }
        });
    }

    public void notifyLoadAdFailed(final Exception error) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onError(MNGNativeAd.this, error);
                }
            }
        });
    }

    public MNGRequestAdResponse getAdResponse() {
        return adResponse;
    }

    public boolean isAdLoaded() {
        return adResponse != null;
    }

    public void setNativeAdType(int nativeAdType) {
        this.nativeAdType = nativeAdType;
    }

    /**
     * A click on the ad: its click URL opens, and the ad's listener hears it when asked (a loader
     * that reports the click to its own listener doesn't ask).
     */
    public void doClickAction(boolean notifyListener) {
        if (adResponse == null) {
            return;
        }
        DisplayUtils.openClickUrl(adResponse.getUrlClick(), adResponse.getClickType(), mContext);
        if (notifyListener && listener != null) {
            listener.onAdClicked(this);
        }
    }

    public Handler getHandler() {
        return handler;
    }

    public void setNativeAdListener(MNGNativeAdListener listener) {
        this.listener = listener;
    }

    public void setKeyWord(String keyWord) {
        mKeyWord = keyWord;
    }

    public void setGender(Gender gender) {
        mGender = gender;
    }

    public void setLocation(Location location) {
        mLocation = location;
    }

    public void setAge(String age) {
        mAge = age;
    }

    public String getTitle() {
        return adResponse != null ? adResponse.getTitle() : null;
    }

    public String getCategory() {
        return adResponse != null ? adResponse.getCategory() : null;
    }

    public String getDescription() {
        return adResponse != null ? adResponse.getDescription() : null;
    }

    public String getCallToActionButtonText() {
        return adResponse != null ? adResponse.getCtaText() : null;
    }

    public String getIconURL() {
        return adResponse != null ? adResponse.getIconUrl() : null;
    }

    public String getPrice() {
        return adResponse != null ? adResponse.getPrice() : null;
    }

    public double getAverageUserRating() {
        return adResponse != null ? adResponse.getAverageUserRating() : 0;
    }

    /** @return whether the promoted app costs nothing */
    public boolean isFree() {
        String price = getPrice();
        return price == null || price.isEmpty() || price.replaceAll("[^0-9]", "").matches("0*");
    }

    public String[] getScreenshotURLs() {
        return adResponse != null ? adResponse.getScreenshotUrls() : null;
    }

    /** @return the AdChoices badge of the ad, null when it has none */
    public MNGAdChoiceView getAdChoiceView(Context context) {
        if (adResponse == null || adResponse.getAdChoiceImageUrl() == null || adResponse.getAdChoiceImageUrl().isEmpty()) {
            return null;
        }
        return new MNGAdChoiceView(context, adResponse.getAdChoiceImageUrl(), adResponse.getAdChoiceUrl());
    }

    /** Shows the ad's video, else its first screenshot, in the media view. */
    public void setMediaView(MAdvertiseNativeMedia mediaView) {
        if (adResponse == null) {
            return;
        }
        if (adResponse.hasVideoUrls()) {
            mediaView.showVideo(adResponse.getVideoUrls()[0]);
        } else if (getScreenshotURLs() != null && getScreenshotURLs().length > 0) {
            mediaView.showImage(getScreenshotURLs()[0]);
        }
    }

    /** Puts a media view of the ad into the app's container. */
    public void setMediaContainer(ViewGroup container) {
        MAdvertiseNativeMedia media = new MAdvertiseNativeMedia(container.getContext());
        container.removeAllViews();
        container.addView(media, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        setMediaView(media);
    }

    /**
     * Measures the container: once it has been seen for the response's viewability period, the
     * impression URLs fire.
     */
    public void setupViewability(MAdvertiseNativeContainer container) {
        if (adResponse == null) {
            return;
        }
        if (tracker != null) {
            tracker.stop();
        }
        tracker = new ViewabilityTracker(container, adResponse, new ViewabilityTracker.ImpressionListener() {
            @Override
            public void onImpressionRequested(View view) {
                adResponse.clearUrlImpressions();
            }
        });
        tracker.start();
    }

    public void registerViewForInteraction(View view) {
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View clicked) {
                doClickAction(true);
            }
        });
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mPublisherId);
        dest.writeString(mKeyWord);
        dest.writeString(mAge);
        dest.writeInt(nativeAdType);
        dest.writeParcelable(adResponse, flags);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<MNGNativeAd> CREATOR = new Creator<MNGNativeAd>() {
        @Override
        public MNGNativeAd createFromParcel(Parcel in) {
            return new MNGNativeAd(in);
        }

        @Override
        public MNGNativeAd[] newArray(int size) {
            return new MNGNativeAd[size];
        }
    };
}
