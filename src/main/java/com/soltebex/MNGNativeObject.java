package com.soltebex;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.os.Parcelable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.core.content.ContextCompat;

import com.soltebex.resources.ResourceIds;
import com.soltebex.sdk.appsfire.utils.AdImageUtils;
import com.soltebex.util.MNGDisplayType;
import com.soltebex.util.MNGPriceType;
import com.soltebex.views.MAdvertiseNativeContainer;

/**
 * A native ad as any network gives it: texts, rating, icon and cover URLs, price and badge. The app
 * lays it out and registers its views; the network that loaded it binds them.
 */
public class MNGNativeObject {

    /** Binds the app's views of a native ad to the network that loaded it. */
    public interface NativeObjectListener {
        void registerNativeViews(MAdvertiseNativeContainer nativeContainer, ViewGroup coverFrameLayout,
                ImageView adIconImageView, View clickableView);
    }

    private final Context context;
    private NativeObjectListener nativeListener;
    private String title;
    private String socialContext;
    private String body;
    private String callToAction;
    private String adCoverImageUrl;
    private String adIconUrl;
    private String priceText;
    private MNGPriceType priceType = MNGPriceType.MNGPriceTypeUnknown;
    private Double starRating;
    private Bitmap badge;
    private boolean useDefaultBadge;
    private MNGDisplayType displayType = MNGDisplayType.MNGDisplayTypeContent;

    public MNGNativeObject(Context context, NativeObjectListener nativeListener) {
        this.context = context;
        this.nativeListener = nativeListener;
    }

    /** A native ad whose network object carries its assets itself (AppLovin). */
    public MNGNativeObject(Object ad, String title, String body, String callToAction, double starRating,
            String adCoverImageUrl, String adIconUrl) {
        this((Context) null, null);
        this.title = title;
        this.body = body;
        this.callToAction = callToAction;
        this.starRating = starRating;
        this.adCoverImageUrl = adCoverImageUrl;
        this.adIconUrl = adIconUrl;
    }

    /** The ad badge drawable of the SDK. */
    public static Drawable getBadge(Context context) {
        return ContextCompat.getDrawable(context, ResourceIds.adbadge);
    }

    public void setNativeListener(NativeObjectListener nativeListener) {
        this.nativeListener = nativeListener;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getSocialContext() {
        return socialContext;
    }

    public void setSocialContext(String socialContext) {
        this.socialContext = socialContext;
    }

    public String getBody() {
        return body;
    }

    public void setBody(String body) {
        this.body = body;
    }

    public String getCallToAction() {
        return callToAction;
    }

    public void setCallToAction(String callToAction) {
        this.callToAction = callToAction;
    }

    public void setAdCoverImageUrl(String adCoverImageUrl) {
        this.adCoverImageUrl = adCoverImageUrl;
    }

    public String getAdIconUrl() {
        return adIconUrl;
    }

    public void setAdIconUrl(String adIconUrl) {
        this.adIconUrl = adIconUrl;
    }

    public void setPriceText(String priceText) {
        this.priceText = priceText;
    }

    public void setPriceType(MNGPriceType priceType) {
        this.priceType = priceType;
    }

    public Double getStarRating() {
        return starRating;
    }

    public void setStarRating(double starRating) {
        this.starRating = starRating;
    }

    /** @return the badge to show with the ad: the network's, else the SDK's when asked for and a context is known */
    public Parcelable getBadge() {
        if (badge == null && useDefaultBadge && context != null) {
            badge = BitmapFactory.decodeResource(context.getResources(), ResourceIds.adbadge);
        }
        return badge;
    }

    public void setBadge(Bitmap badge) {
        this.badge = badge;
    }

    public void setUseDefaultBadge(boolean useDefaultBadge) {
        this.useDefaultBadge = useDefaultBadge;
    }

    public void setDisplayType(MNGDisplayType displayType) {
        this.displayType = displayType;
    }

    /** Shows the cover image in a container of the app's layout. */
    public void displayCoverImage(ViewGroup container) {
        ImageView cover = new ImageView(container.getContext());
        cover.setScaleType(ImageView.ScaleType.CENTER_CROP);
        container.removeAllViews();
        container.addView(cover, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        displayAssets(cover, adCoverImageUrl);
    }

    /** Loads an image of the ad into a view; the SDK's default icon shows when it can't be had. */
    public void displayAssets(final ImageView imageView, String url) {
        if (url == null || url.isEmpty()) {
            imageView.setImageResource(ResourceIds.default_icon);
            return;
        }
        AdImageUtils.getInstance().loadImage(imageView.getContext(), url, new AdImageUtils.ImageCallback() {
            @Override
            public void onSuccess(String path) {
                imageView.setImageBitmap(BitmapFactory.decodeFile(path));
            }

            @Override
            public void onFailure(Exception exception) {
                imageView.setImageResource(ResourceIds.default_icon);
            }
        });
    }

    /** Plays the ad's video in a container of the app's layout. */
    public void displayVideo(ViewGroup container, String videoUrl) {
        container.removeAllViews();
        container.addView(AdImageUtils.loadView(container.getContext(), videoUrl, 1, null));
    }

    /** The app's views of the ad: the network binds them (impression, clicks). */
    public void registerViewForInteraction(MAdvertiseNativeContainer nativeContainer, ViewGroup coverFrameLayout,
            ImageView adIconImageView, View clickableView) {
        if (nativeListener != null) {
            nativeListener.registerNativeViews(nativeContainer, coverFrameLayout, adIconImageView, clickableView);
        }
    }

    public void destroy() {
        nativeListener = null;
        badge = null;
    }
}
