/*
 * Adapts the Flurry ads SDK to the AdapterBase contract for banner, interstitial, native and
 * rewarded ads, all keyed by one ad space ID. A Flurry session starts in the constructor and ends
 * in releaseMemory. Each create method builds targeting from MNGPreference, starts the base
 * timeout and fetches. Fetch, error, click and close callbacks on this object forward to the
 * matching notify methods. Rewarded video reuses the interstitial field with a separate listener,
 * so interstitial and rewarded readiness share one check. A fetched native ad is wrapped in an
 * MNGNativeObject that registerNativeViews later uses to load the icon, cover or video.
 */
package com.soltebex.adapters;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.flurry.android.FlurryAgent;
import com.flurry.android.ads.FlurryAdBanner;
import com.flurry.android.ads.FlurryAdBannerListener;
import com.flurry.android.ads.FlurryAdErrorType;
import com.flurry.android.ads.FlurryAdInterstitial;
import com.flurry.android.ads.FlurryAdInterstitialListener;
import com.flurry.android.ads.FlurryAdNative;
import com.flurry.android.ads.FlurryAdNativeListener;
import com.flurry.android.ads.FlurryAdTargeting;
import com.flurry.android.ads.FlurryGender;
import com.soltebex.AdapterBase;
import com.soltebex.MNGNativeObject;
import com.soltebex.models.MAdvertiseVideoReward;
import com.soltebex.util.AdUtils;
import com.soltebex.util.Logger;
import com.soltebex.util.MNGFrame;
import com.soltebex.util.MNGPreference;
import com.soltebex.util.MNGPriceType;
import com.soltebex.views.MAdvertiseNativeContainer;

import java.util.HashMap;

public class FlurryAdapter extends AdapterBase implements FlurryAdBannerListener, FlurryAdInterstitialListener,FlurryAdNativeListener,MNGNativeObject.NativeObjectListener {
	/**
	 * Read from the "ADSPACEID" parameter; validateAdSpaceId rejects a null or empty value.
	 */
	private  String adSpaceId;
	private FlurryAdInterstitial interstitialAd;
	private FlurryAdNative nativeAd;
	private MNGNativeObject nativeObject;
	
	/**
	 * Flurry renders the banner into this container, which is what gets handed to
	 * notifyBannerLoaded.
	 */
	private FrameLayout bannerContainer;
	private FlurryAdBanner bannerAd = null;
	
	public FlurryAdapter(HashMap<String, String> adsSpace, Context context, Handler handler, int retrieverDelay) {
		super(adsSpace, context, handler, retrieverDelay);
		adSpaceId = mParams.get("ADSPACEID");
		// The session opened here is closed in releaseMemory, so create and release must be called
		// in pairs.
		FlurryAgent.onStartSession(mContext);
	}
	/**
	 * Builds the Flurry targeting from the user preferences.
	 */
	private FlurryAdTargeting buildTargeting(MNGPreference preference)
	{
		FlurryAdTargeting adTargeting = new FlurryAdTargeting();
		// A null preference gives targeting with no fields set.
		if (preference != null) {
			// An age of -1 means unset, so it is not sent.
			if(preference.getAge()!=-1) {
				adTargeting.setAge(preference.getAge());
			}
			if(preference.getLocation()!=null) {
				// Coordinates are narrowed from double to float because the targeting call takes
				// floats.
				adTargeting.setLocation((float) preference.getLocation().getLatitude(), (float) preference.getLocation().getLongitude());
			}
			// Keywords are "key=value" pairs separated by ";". For example, "sport=foot;x;a=b=c"
			// keeps only sport to foot, because "x" splits into one part and "a=b=c" into three.
			if(preference.getKeyword()!=null && !preference.getKeyword().isEmpty()) {
				String[] keywords = preference.getKeyword().split(";");
				HashMap<String,String> keys = new HashMap<String, String>();
				for (int i = 0; i < keywords.length; i++) {
					String[] s = keywords[i].split("=");
					if(s.length==2){
						String key = s[0];
						String value = s[1];
						if (key!=null && !key.isEmpty() && value!=null && !value.isEmpty()) {
							keys.put(key, value);
						}
					}
				}
				adTargeting.setKeywords(keys);
			}
			// Any gender other than male or female, including unset, is sent as UNKNOWN.
			FlurryGender gender = FlurryGender.UNKNOWN;
			switch (preference.getGender()) {
			case MNGGenderMale:
				gender = FlurryGender.MALE;
				break;
			case MNGGenderFemale:
				gender = FlurryGender.FEMALE;
				break;
			default:
				break;
			}
			adTargeting.setGender(gender);
		}
		return adTargeting;
	}
	/**
	 * Maps the named Flurry assets onto the native object. Each asset is optional and, when
	 * absent, leaves its field unset.
	 */
	private MNGNativeObject buildNativeObject(FlurryAdNative fan,Context context)
	{
		MNGNativeObject nativeObject = new MNGNativeObject(context,this);
		if(fan.getAsset("headline")!=null) {
			nativeObject.setTitle(fan.getAsset("headline").getValue());
		}
		if(fan.getAsset("appCategory")!=null) {
			nativeObject.setSocialContext(fan.getAsset("appCategory").getValue());
		}
		if(fan.getAsset("summary")!=null) {
			nativeObject.setBody(fan.getAsset("summary").getValue());
		}
		if(fan.getAsset("callToAction")!=null) {
			nativeObject.setCallToAction(fan.getAsset("callToAction").getValue());
		}
		nativeObject.setPriceType(MNGPriceType.MNGPriceTypeUnknown);
		// secImage supplies the icon URL and secHqImage the cover image URL, which
		// registerNativeViews loads later.
		if(fan.getAsset("secImage")!=null) {
			nativeObject.setAdIconUrl(fan.getAsset("secImage").getValue());
		}
		if(fan.getAsset("secHqImage")!=null) {
			nativeObject.setAdCoverImageUrl(fan.getAsset("secHqImage").getValue());
		}
		nativeObject.setBadge(AdUtils.prepareBadge(MNGNativeObject.getBadge(context)));
		nativeObject.setUseDefaultBadge(true);
		return nativeObject;
	}
	/**
	 * Set Ad choice to container
	 */
	private void attachAdChoice(MAdvertiseNativeContainer nativeContainer,FlurryAdNative fan){
		// The AdChoices logo is added only when the ad carries a secHqBrandingLogo asset.
		if (fan!=null && fan.getAsset("secHqBrandingLogo")!=null) {
			String logoUrl = fan.getAsset("secHqBrandingLogo").getValue();
			View adchoiceView = createLogoView(mContext, logoUrl);
			nativeContainer.addAdChoice(adchoiceView, getAdChoicePosition());
		}
	}
	/**
	 * Listener for rewarded video events.
	 */
	private FlurryAdInterstitialListener  createInterstitialListener(){
		// Routes a reused interstitial's events to the rewarded video notifications, so fetch
		// reports a rewarded load and close reports a rewarded close rather than an interstitial
		// dismissal.
		return new FlurryAdInterstitialListener() {
			
			@Override
			public void onVideoCompleted(FlurryAdInterstitial interstitial) {
				notifyRewardedVideoCompleted((MAdvertiseVideoReward) null);
			}
			
			@Override
			public void onRendered(FlurryAdInterstitial interstitial) {
			
				
			}
			
			@Override
			public void onFetched(FlurryAdInterstitial interstitial) {
				notifyRewardedVideoLoaded();
			}
			
			@Override
			public void onError(FlurryAdInterstitial interstitial, FlurryAdErrorType errorType, int errorCode) {
				notifyRewardedVideoError(new Exception("Flurry rewarded ad error type: "+errorType));
				
			}
			
			@Override
			public void onDisplay(FlurryAdInterstitial interstitial) {
				notifyRewardedVideoImpression();
			}
			
			@Override
			public void onClose(FlurryAdInterstitial interstitial) {
				notifyRewardedVideoClosed();
			}
			
			@Override
			public void onClicked(FlurryAdInterstitial interstitial) {
				notifyRewardedVideoClicked();
				
			}
			
			@Override
			public void onAppExit(FlurryAdInterstitial interstitial) {
				
				
			}
		};
	}
	private boolean validateAdSpaceId() {
		if (adSpaceId==null || adSpaceId.isEmpty()) {
			Logger.log(TAG,"Verify your ids");
			return false;
		}
		return  true;
	}
	/**
	 * Returns null for a null URL. Otherwise it returns a 20dp square ImageView whose image is
	 * loaded through nativeObject only once that object exists.
	 */
	public View createLogoView(Context context,String logoUrl) {
		if (logoUrl!=null) {
			ImageView logoImage = new ImageView(context);
			if (nativeObject != null) {
				nativeObject.displayAssets(logoImage, logoUrl);
			}
			int logoSize =(int)AdUtils.dpToPx(20.0f, context);
			ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(logoSize,logoSize);
			logoImage.setLayoutParams(lp);
			return logoImage;
		}
		return null;
	}
	@Override
	public void registerNativeViews(MAdvertiseNativeContainer advertiseNativeContainer,final ViewGroup container, final ImageView iconImage, final  View clickableView) {
		
		// This relies on onFetched having built nativeObject, because the icon and cover are
		// loaded through it.
		if (nativeAd != null) {
			if (iconImage != null) {
				nativeObject.displayAssets(iconImage, nativeObject.getAdIconUrl());
			}
			if (container != null) {
				// Video ads load the "videoUrl" asset into the container; other ads show the cover
				// image from secHqImage.
				if(nativeAd.isVideoAd()){
					nativeAd.getAsset("videoUrl").loadAssetIntoView(container);
					container.requestLayout();					
				}else {
					nativeObject.displayCoverImage(container);
				}
			}
			if (clickableView != null) {
				// The tracking view is the view the SDK uses for impressions and clicks; without
				// one, neither is tracked.
				nativeAd.setTrackingView(clickableView);
			}
			// The container is cleared first so a previous AdChoices logo is not left beside the
			// new one.
			advertiseNativeContainer.resetContainer();
			attachAdChoice(advertiseNativeContainer,nativeAd);
		}
	}
	@Override
	public void releaseMemory() {
		if(interstitialAd!=null){
			interstitialAd.destroy();
			interstitialAd = null;
		}
		if(bannerAd!=null){
			bannerAd.destroy();
			bannerAd = null;
		}
		if(nativeAd!=null){
			nativeAd.destroy();
			nativeAd = null;
		}
		// Any exception from ending the session is swallowed so super.releaseMemory still runs.
		try {
			
			FlurryAgent.onEndSession(mContext);
		} catch (Exception e) {
		}
		super.releaseMemory();
	}
	@Override
	public boolean createBanner(MNGFrame frame, MNGPreference preference) {
		if(!validateAdSpaceId()){
			return false;
		}
		// The frame is given in dp and converted to pixels for the container layout, while
		// mBannerHeight stays in dp, for example a 50dp height on a 2x screen gives 100px but
		// mBannerHeight 50.
		int bannerWidth = (int) AdUtils.dpToPx(frame.getWidth(), mContext);
		int bannerHeight = (int)AdUtils.dpToPx(frame.getHeight(), mContext);
		bannerContainer = new FrameLayout(mContext);
		bannerContainer.setLayoutParams(new FrameLayout.LayoutParams(bannerWidth,bannerHeight));
		mBannerHeight = frame.getHeight();
		bannerAd = new FlurryAdBanner(mContext, bannerContainer, adSpaceId);
		bannerAd.setListener(this);
		bannerAd.setTargeting(buildTargeting(preference));
		startTimeout(mTimeOut);
		bannerAd.fetchAd();
		return true;
	}
	@Override
	public boolean createInterstitial(MNGPreference preference, boolean video) {
		if (!validateAdSpaceId()) {
			return false;
		}
		// Standard interstitials use this object as listener, so their fetch and close go to the
		// interstitial notifications.
		interstitialAd = new FlurryAdInterstitial(mContext, adSpaceId); 
		interstitialAd.setListener(this);
		interstitialAd.setTargeting(buildTargeting(preference));
		startTimeout(mTimeOut);
		interstitialAd.fetchAd();
		return true;
	}
	@Override
	public boolean createNative(MNGPreference preference, boolean isNativeBanner) {	
		if (!validateAdSpaceId()) {
			return false;
		}
		nativeAd = new FlurryAdNative(mContext, adSpaceId);
		nativeAd.setListener(this);
		if (preference!=null) {
			setAdChoicePosition(preference.getAdChoicePosition());
		}
		nativeAd.setTargeting(buildTargeting(preference));
		startTimeout(mTimeOut);
		nativeAd.fetchAd();
		return true;
	}
	@Override
	public boolean createRewardedVideo(MNGPreference preference) {
		if(!validateAdSpaceId()){
			return false;
		}
		
		// The interstitial field is reused for rewarded video, so a later interstitial or rewarded
		// create replaces whichever ad was there.
		interstitialAd = new FlurryAdInterstitial(mContext, adSpaceId); 
		interstitialAd.setListener(createInterstitialListener());
		startTimeout(mTimeOut);
		interstitialAd.fetchAd();
		
		return true;
	}
	@Override
	public boolean displayInterstitial() {
		if (isInterstitialReady()) {
			interstitialAd.displayAd();
			return true;
		}
		return false;
	}
	@Override
	public boolean isInterstitialReady() {
		return interstitialAd!=null && interstitialAd.isReady();
	}
	@Override
	public boolean isRewardedVideoReady() {
		// This is the same test as isInterstitialReady, because both formats share the
		// interstitial field.
		return interstitialAd!=null && interstitialAd.isReady();
	}
	@Override
	public boolean showRewardedVideo() {
		// Rewarded display also requires an Activity context; otherwise false is returned even
		// when the ad is ready.
		if(isRewardedVideoReady() && mContext instanceof Activity) {
			interstitialAd.displayAd();
			return true;
	}
		return false;
	}
	@Override
	public void onAppExit(FlurryAdBanner banner) {
	}
	@Override
	public void onAppExit(FlurryAdInterstitial interstitial) {
	}
	@Override
	public void onAppExit(FlurryAdNative fan) {
	}
	@Override
	public void onClicked(FlurryAdBanner banner) {
		notifyAdClicked();
	}
	@Override
	public void onClicked(FlurryAdInterstitial interstitial) {
		notifyAdClicked();
	}
	@Override
	public void onClicked(FlurryAdNative fan) {
		notifyAdClicked();
	}

	
	@Override
	public void onClose(FlurryAdInterstitial interstitial) {
		notifyInterstitialDismissed();
	}
	@Override
	public void onCloseFullscreen(FlurryAdBanner banner) {
	}
	@Override
	public void onCloseFullscreen(FlurryAdNative fan) {
	}
	@Override
	public void onCollapsed(FlurryAdNative fan) {
	}
	@Override
	public void onDisplay(FlurryAdInterstitial interstitial) {
	}
	@Override
	public void onError(FlurryAdBanner banner, FlurryAdErrorType errorType, int errorCode) {
		// The error type and numeric code are folded into the exception message because the
		// notification takes only an exception.
		String message = "Banner ad load error - Error type: "+errorType+" Code: "+errorCode;
		notifyBannerFailed(new Exception(message));
	}
	@Override
	public void onError(FlurryAdInterstitial interstitial, FlurryAdErrorType errorType, int errorCode) {
		String message = "interstitial ad load error - Error type: "+errorType+" Code: "+errorCode;
		notifyInterstitialFailed(new Exception(message));
	
	}
	@Override
	public void onError(FlurryAdNative nativeAd, FlurryAdErrorType adErrorType, int code) {
		notifyNativeFailed(new Exception("native ad load error - Error type: " + adErrorType + " Code: " + code));
	}
	@Override
	public void onExpanded(FlurryAdNative fan) {
	}
	@Override
	public void onFetched(FlurryAdBanner banner) {
		// Loaded is reported with the container first, then displayAd renders the fetched ad into
		// it.
		notifyBannerLoaded(bannerContainer,mBannerHeight);
		bannerAd.displayAd();
	}
	@Override
	public void onFetched(FlurryAdInterstitial interstitial) {
		notifyInterstitialLoaded();
	}
	@Override
	public void onFetched(FlurryAdNative fAdNative) {
		// The native object is rebuilt on every fetch and kept in a field for registerNativeViews
		// and createLogoView.
		nativeObject = buildNativeObject(fAdNative,mContext);
		notifyNativeLoaded(nativeObject);
	}
	@Override
	public void onImpressionLogged(FlurryAdNative fan) {
	}
	@Override
	public void onRendered(FlurryAdBanner banner) {
		
		
	}
	@Override
	public void onRendered(FlurryAdInterstitial interstitial) {
		
		
	}
	@Override
	public void onShowFullscreen(FlurryAdBanner banner) {
	}
	@Override
	public void onShowFullscreen(FlurryAdNative fan) {
	}
	@Override
	public void onVideoCompleted(FlurryAdBanner banner) {
	}
	@Override
	public void onVideoCompleted(FlurryAdInterstitial interstitial) {
	}
}
