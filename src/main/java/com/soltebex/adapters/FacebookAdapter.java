/*
 * Adapts Facebook Audience Network to the AdapterBase contract by creating, loading, showing and
 * releasing banner, interstitial, native, native banner and rewarded video ads for one placement
 * ID. Every create method checks that ID, starts the base timeout, then calls loadAd. The SDK
 * answers through callbacks that forward results to the base notify methods. Banners and
 * interstitials call back into this object, which uses mAdType to pick the notification, while
 * native and rewarded ads get their own anonymous listeners. The ad objects and the built
 * MNGNativeObject stay in fields so that registerNativeViews, the display methods and
 * releaseMemory can reach them later.
 */
package com.soltebex.adapters;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import com.facebook.ads.Ad;
import com.facebook.ads.AdChoicesView;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.facebook.ads.AudienceNetworkAds;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.facebook.ads.MediaView;
import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdListener;
import com.facebook.ads.NativeBannerAd;
import com.facebook.ads.RewardedVideoAd;
import com.facebook.ads.RewardedVideoAdListener;
import com.soltebex.AdapterBase;
import com.soltebex.MNGNativeObject;
import com.soltebex.exceptions.MAdvertiseBlockedByGDPRException;
import com.soltebex.models.MAdvertiseVideoReward;
import com.soltebex.util.AdUtils;
import com.soltebex.util.Logger;
import com.soltebex.util.MNGFrame;
import com.soltebex.util.MNGPreference;
import com.soltebex.util.MNGPriceType;
import com.soltebex.views.MAdvertiseNativeContainer;

import java.util.HashMap;

public class FacebookAdapter extends AdapterBase implements AdListener, InterstitialAdListener,MNGNativeObject.NativeObjectListener {

	/**
	 * Read once in the constructor from the "placementId" parameter; validateIds rejects a null or
	 * empty value before any ad is created.
	 */
	private String placementId;
	private AdView bannerView;
	private InterstitialAd interstitialAd;
	private NativeAd nativeAd;
	private NativeBannerAd nativeBannerAd;
	/**
	 * Set by createNative so the shared native listener knows which of nativeAd or nativeBannerAd
	 * finished loading.
	 */
	private boolean useNativeBanner;
	/**
	 * Built on native load and kept for release; it is not rebuilt when views are registered.
	 */
	private MNGNativeObject nativeObject;
	private RewardedVideoAd rewardedVideoAd;

	public FacebookAdapter(HashMap<String, String> adsSpace, Context context, Handler handler, int retrieverDelay) throws MAdvertiseBlockedByGDPRException {
		super(adsSpace, context, handler, retrieverDelay);
		placementId = mParams.get("placementId");
		// The consent check runs only when the "checkConsent" parameter is exactly "1"; throwing
		// here stops the adapter from being built.
		if (TextUtils.equals(mParams.get("checkConsent"), "1") && !AdUtils.hasVendorConsent(context, "Facebook Audience Network")) {
			throw new MAdvertiseBlockedByGDPRException("Facebook audience is disabled because vendors is disabled in cmp.");
		}
		// The SDK is initialized only once per process, and that must happen before any ad object
		// is created.
		if (!AudienceNetworkAds.isInitialized(mContext)) {
			AudienceNetworkAds.initialize(context);
		}
	}
	/**
	 * Copies the text assets from either Facebook native type into a neutral MNGNativeObject. A
	 * null ad yields an empty object with no badge.
	 */
	private MNGNativeObject buildNativeObject(Ad ad,Context context)
	{
		MNGNativeObject nativeObject = new MNGNativeObject(context, this);
		if (ad != null) {
			if (ad instanceof NativeAd) {
				NativeAd nativeAd = (NativeAd) ad;
				nativeObject.setTitle(nativeAd.getAdvertiserName());
				nativeObject.setSocialContext(nativeAd.getAdSocialContext());
				nativeObject.setBody(nativeAd.getAdBodyText());
				nativeObject.setCallToAction(nativeAd.getAdCallToAction());
			}else if(ad instanceof NativeBannerAd){
				NativeBannerAd nativeBannerAd = (NativeBannerAd) ad;
				nativeObject.setTitle(nativeBannerAd.getAdvertiserName());
				nativeObject.setSocialContext(nativeBannerAd.getAdSocialContext());
				nativeObject.setBody(nativeBannerAd.getAdBodyText());
				nativeObject.setCallToAction(nativeBannerAd.getAdCallToAction());
			}
			// Facebook exposes no price, so the price type is always marked unknown and the
			// default badge is used.
			nativeObject.setPriceType(MNGPriceType.MNGPriceTypeUnknown);
			nativeObject.setBadge(AdUtils.prepareBadge(MNGNativeObject.getBadge(context)));
			nativeObject.setUseDefaultBadge(true);
		}
		return nativeObject;
	}
	/**
	 * Adds the SDK's AdChoices view at the configured position; argument types other than the two
	 * native kinds are ignored.
	 */
	private void attachAdChoices(MAdvertiseNativeContainer nativeContainer, @NonNull Object nativeAd)
	{
		if(nativeAd instanceof NativeAd) {
			AdChoicesView adChoiceView = new AdChoicesView(mContext, (NativeAd) nativeAd, true);
			nativeContainer.addAdChoice(adChoiceView, getAdChoicePosition());
		}else if(nativeAd instanceof NativeBannerAd){
			AdChoicesView adChoiceView = new AdChoicesView(mContext, (NativeBannerAd) nativeAd, true);
			nativeContainer.addAdChoice(adChoiceView, getAdChoicePosition());
		}
	}
	@Override
	public void registerNativeViews(MAdvertiseNativeContainer advertiseNativeContainer, ViewGroup container, ImageView iconImage, View clickableView) {
		// Full native ads are checked before native banners, so if both fields were set, only the
		// full native ad would be registered.
		if (nativeAd != null) {
			if (container != null) {
				// The MediaView fills the supplied container and acts as the media slot for
				// registerViewForInteraction.
				MediaView mediaView = new MediaView(mContext);
				mediaView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
				mediaView.setGravity(Gravity.CENTER);
				container.addView(mediaView);
				container.requestLayout();
				// Without both an icon and a clickable view the media still shows, but no view is
				// registered for clicks or impressions.
				if (iconImage != null && clickableView != null) {
					nativeAd.registerViewForInteraction(clickableView, mediaView, iconImage);
				}
			}
			// AdChoices is attached even when container is null, after any previous overlay has
			// been cleared.
			advertiseNativeContainer.resetContainer();
			attachAdChoices(advertiseNativeContainer,nativeAd);
		}else if(nativeBannerAd!=null) {
			// Native banners have no media view, so both the icon and the clickable view are
			// required before anything is registered or attached.
			if(iconImage!=null && clickableView!=null){
				nativeBannerAd.registerViewForInteraction(clickableView,iconImage);
				advertiseNativeContainer.resetContainer();
				attachAdChoices(advertiseNativeContainer,nativeBannerAd);
			}
		}
	}

    @Override
    public boolean createBanner(MNGFrame frame, MNGPreference preference) {
        if (!validateIds()) {
            return false;
        }
        AdSize adSize;
        // The frame height selects the nearest size not above it, for example a height of 100
        // gives BANNER_HEIGHT_90 and mBannerHeight 90, and a height of 40 still gives 50.
        if (frame.getHeight() < 90) {
            mBannerHeight = 50;
            adSize = AdSize.BANNER_HEIGHT_50;
        } else if (frame.getHeight() < 250) {
            mBannerHeight = 90;
            adSize = AdSize.BANNER_HEIGHT_90;
        } else {
            mBannerHeight = 250;
            adSize = AdSize.RECTANGLE_HEIGHT_250;
        }
        bannerView = new AdView(mContext, placementId, adSize);
        bannerView.setAdListener(this);
        // The timeout starts before loadAd, so a load that never calls back is still ended by the
        // base class.
        startTimeout(mTimeOut);
        bannerView.loadAd();
        return true;
    }

	@Override
	public void releaseMemory() {
		// The checks form one chain, so a single call releases only the first non-null ad in the
		// order banner, interstitial, native, native banner, rewarded.
		if (bannerView!=null) {
			bannerView.destroy();
			bannerView = null;
		}else if(interstitialAd!=null){
			interstitialAd.destroy();
			interstitialAd = null;
		}else if(nativeAd!=null){
			// The view is unregistered before destroy so the SDK lets go of the views passed in
			// registerNativeViews.
			nativeAd.unregisterView();
			nativeAd.destroy();
			nativeAd = null;
			if(nativeObject!=null){
				nativeObject.destroy();
				nativeObject = null;
			}
		}else if (nativeBannerAd!=null) {
			nativeBannerAd.unregisterView();
			nativeBannerAd.destroy();
			nativeBannerAd = null;
			if(nativeObject!=null){
				nativeObject.destroy();
				nativeObject = null;
			}
		}else if(rewardedVideoAd!=null){
			rewardedVideoAd =  null;
		}
		super.releaseMemory();
	}
	@Override
	public boolean createInterstitial(MNGPreference preference, boolean video) {
		if (!validateIds()) {
			return false;
		}
		interstitialAd = new InterstitialAd(mContext, placementId);
		interstitialAd.setAdListener(this);
		startTimeout(mTimeOut);
		interstitialAd.loadAd();
		return true;
	}
	@Override
	public boolean createNative(MNGPreference preference, boolean isNativeBanner) {
		// This is stored before validation so the listener reads the correct flag once the load
		// completes.
		useNativeBanner = isNativeBanner;
		if(!validateIds()){
			return false;
		}
		// A null preference keeps the AdChoices position already held by the base class.
		if (preference!=null) {
			setAdChoicePosition(preference.getAdChoicePosition());
		}
		if(isNativeBanner){
			nativeBannerAd = new NativeBannerAd(mContext, placementId);
			nativeBannerAd.setAdListener(createNativeAdListener());
			startTimeout(mTimeOut);
	        nativeBannerAd.loadAd();
		}else{
			nativeAd = new NativeAd(mContext, placementId);
			nativeAd.setAdListener(createNativeAdListener());
			startTimeout(mTimeOut);
			nativeAd.loadAd();
		}
		return true;
	}
	@Override
	public boolean createRewardedVideo(MNGPreference preference) {
		if(!validateIds()){
			return false;
		}
		rewardedVideoAd =  new RewardedVideoAd(mContext, placementId);
		rewardedVideoAd.setAdListener(createRewardedVideoListener());
		startTimeout(mTimeOut);
		rewardedVideoAd.loadAd();
		return true;
	}
	@Override
	public boolean displayInterstitial() {
		// Showing requires both an instance and a completed load; otherwise false is returned and
		// nothing is shown.
		if (isInterstitialReady()) {
			interstitialAd.show();
			return true;
		}
		return false;
	}
	@Override
	public boolean isInterstitialReady() {
		return interstitialAd != null && interstitialAd.isAdLoaded();
	}
	@Override
	public boolean isRewardedVideoReady() {
		return rewardedVideoAd!=null && rewardedVideoAd.isAdLoaded();
	}
	@Override
	public boolean showRewardedVideo() {
		// Rewarded video is shown only when the adapter was built with an Activity context.
		if (isRewardedVideoReady() && mContext instanceof Activity) {
			rewardedVideoAd.show();
			return true;
		}
		return false;
	}
	@Override
	public void onAdClicked(Ad ad) {
		notifyAdClicked();
	}
	@Override
	public void onLoggingImpression(Ad ad) {
	}
	@Override
	public void onAdLoaded(Ad ad) {
		// Only banner and interstitial loads arrive here, because native and rewarded ads use
		// their own listeners; other ad types are ignored.
		switch (mAdType) {
		case SolteBexTypeBanner:
			notifyBannerLoaded(bannerView,mBannerHeight);
			break;
		case SolteBexTypeInterstitial:
			notifyInterstitialLoaded();
			break;
		default:
			break;
		}
	}
	@Override
	public void onError(Ad ad, AdError adError) {
		// The SDK error message becomes the text of the exception passed to the failure
		// notification.
		switch (mAdType) {
		case SolteBexTypeBanner:
			notifyBannerFailed(new Exception(adError.getErrorMessage()));
			break;
		case SolteBexTypeInterstitial:
			notifyInterstitialFailed(new Exception(adError.getErrorMessage()));
		default:
			break;
		}
	}
	@Override
	public void onInterstitialDisplayed(Ad ad) {
	}
	@Override
	public void onInterstitialDismissed(Ad ad) {
		notifyInterstitialDismissed();
	}
	private NativeAdListener createNativeAdListener() {
		return new NativeAdListener() {
			@Override
			public void onError(Ad ad, AdError adError) {
				notifyNativeFailed(new Exception(adError.getErrorMessage()));
			}
			@Override
			public void onAdLoaded(Ad ad) {
				// useNativeBanner decides which stored ad is turned into the native object handed
				// to the caller.
				nativeObject = useNativeBanner? buildNativeObject(nativeBannerAd,mContext):buildNativeObject(nativeAd,mContext);
				notifyNativeLoaded(nativeObject);
			}
			@Override
			public void onAdClicked(Ad ad) {
				notifyAdClicked();
			}
			@Override
			public void onMediaDownloaded(Ad ad) {
				
			}

			@Override
			public void onLoggingImpression(Ad ad) {

			}
		};
	}
	/**
	 * Listener for rewarded video events.
	 */
	private RewardedVideoAdListener createRewardedVideoListener(){
		return new RewardedVideoAdListener(){

			@Override
			public void onAdLoaded(Ad ad) {
				notifyRewardedVideoLoaded();
			}

			@Override
			public void onAdClicked(Ad ad) {
				notifyRewardedVideoClicked();
			}

			@Override
			public void onLoggingImpression(Ad ad) {
				notifyRewardedVideoImpression();
			}

			@Override
			public void onRewardedVideoClosed() {
				notifyRewardedVideoClosed();
			}

			@Override
			public void onError(Ad ad, AdError adError) {
				notifyRewardedVideoError(new Exception(adError.getErrorMessage()));
			}

			@Override
			public void onRewardedVideoCompleted() {
				// Completion is reported without a reward model, because the SDK callback carries
				// no reward data.
				notifyRewardedVideoCompleted((MAdvertiseVideoReward) null);
			}
		};
	}
	private boolean validateIds() {
		// Both null and empty IDs are logged and make every create method return false without
		// starting a timeout.
		if (placementId==null || placementId.equals("")) {
			Logger.log(TAG, "verify your ids");
			return false;
		}
		return true;
	}
}
