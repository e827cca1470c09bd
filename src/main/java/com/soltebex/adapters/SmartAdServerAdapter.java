/*
 * Bridges the Smart Ad Server Android SDK into the AdapterBase contract for banner, in-feed,
 * interstitial, native and rewarded video ads. The constructor reads siteId, formatId and pageId
 * from the params map and configures the SDK's shared instance with the site id. Each create
 * method then checks those ids, builds a placement from them plus the preference keyword, attaches
 * a listener, starts the base timeout and asks the SDK to load. Listener callbacks relay results
 * back through the base class notify methods. Native ads share nativeAdElement and nativeObject
 * between the load callback and the view binder, so views can only be registered after a native
 * load.
 */
package com.soltebex.adapters;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.soltebex.AdapterBase;
import com.soltebex.MNGNativeObject;
import com.soltebex.models.MAdvertiseVideoReward;
import com.soltebex.util.AdUtils;
import com.soltebex.util.Logger;
import com.soltebex.util.MAdvertiseInfeedFrame;
import com.soltebex.util.MNGFrame;
import com.soltebex.util.MNGPreference;
import com.soltebex.util.MNGPriceType;
import com.soltebex.views.MAdvertiseNativeContainer;
import com.smartadserver.android.coresdk.util.SCSConfiguration;
import com.smartadserver.android.library.model.SASAdElement;
import com.smartadserver.android.library.model.SASAdPlacement;
import com.smartadserver.android.library.model.SASNativeAdElement;
import com.smartadserver.android.library.model.SASNativeAdManager;
import com.smartadserver.android.library.model.SASReward;
import com.smartadserver.android.library.rewarded.SASRewardedVideoManager;
import com.smartadserver.android.library.ui.SASBannerView;
import com.smartadserver.android.library.ui.SASInterstitialManager;
import com.smartadserver.android.library.ui.SASNativeAdMediaView;
import com.smartadserver.android.library.util.SASConfiguration;

import java.util.HashMap;

/**
 * One adapter instance can hold several SDK objects at once, one field per format, each replaced
 * by the next create call for that format.
 */
public class SmartAdServerAdapter extends AdapterBase {
    /////////////////////////////////////////////////////////////////////////////////////
    //Instance variables
    /////////////////////////////////////////////////////////////////////////////////////
    private int siteId;
    /**
     * isConfigInvalid treats -1 in formatId or siteId as unusable and refuses every request.
     */
    private long formatId;
    /**
     * Must be non-null and non-empty, or isConfigInvalid blocks all requests.
     */
    private String pageId;

    //services
    private SASBannerView bannerView;
    /**
     * Kept apart from bannerView so banner and in-feed requests each hold their own view and
     * listener and report through different notify methods.
     */
    private SASBannerView infeedBannerView;
    /**
     * Checked by isInterstitialReady and displayInterstitial; null until createInterstitial runs
     * and again after releaseMemory destroys it.
     */
    private SASInterstitialManager interstitialManager;
    private SASNativeAdManager nativeAdManager;
    /**
     * Set in onNativeAdLoaded and read later by the view binder's registerNativeViews, which does
     * nothing while it is still null.
     */
    private SASNativeAdElement nativeAdElement;
    private SASRewardedVideoManager rewardedVideoManager;

    /**
     * Written under the lock on this in buildNativeObject and cleared under the same lock in
     * releaseMemory.
     */
    private MNGNativeObject nativeObject;

    /////////////////////////////////////////////////////////////////////////////////////
    //Constructors
    /////////////////////////////////////////////////////////////////////////////////////

    public SmartAdServerAdapter(HashMap<String, String> params, Context c, Handler handler, int timeOut) {
        super(params, c, handler, timeOut);
        // loadSettings must run first because configureSdk reads siteId from it.
        loadSettings();
        configureSdk(c);
    }

    /////////////////////////////////////////////////////////////////////////////////////
    //Instance methods
    /////////////////////////////////////////////////////////////////////////////////////

    private int getHeight(SASAdElement ad) {
        // Prefers the portrait height, falls back to landscape, and only then to the base class
        // default; for example portrait 0 and landscape 50 gives 50, while both 0 gives
        // defaultHeight.
        int height = defaultHeight;
        if (ad.getPortraitHeight() != 0) {
            height = ad.getPortraitHeight();
        } else if (ad.getLandscapeHeight() != 0) {
            height = ad.getLandscapeHeight();
        }

        return height;
    }

    /**
     * Native ad building
     * @param nativeAd
     * @param context
     */
    private MNGNativeObject buildNativeObject(SASNativeAdElement nativeAd, Context context) {

        // Locks on the same monitor as releaseMemory so the native object is not rebuilt while it
        // is being cleared.
        synchronized (this){
            // The binder created here does not capture nativeAd; it reads the nativeAdElement
            // field when views are registered, so that field must already hold this element.
            nativeObject = new MNGNativeObject(context, createNativeViewBinder());
            nativeObject.setTitle(nativeAd.getTitle());
            nativeObject.setSocialContext(nativeAd.getSubtitle());
            nativeObject.setBody(nativeAd.getBody());
            nativeObject.setCallToAction(nativeAd.getCalltoAction());
            nativeObject.setStarRating(nativeAd.getRating());
            // Icon and cover image are optional in the SDK element, so each URL is copied only
            // when the asset exists.
            if (nativeAd.getIcon() != null) {
                nativeObject.setAdIconUrl(nativeAd.getIcon().getUrl());
            }
            if (nativeAd.getCoverImage() != null){
                nativeObject.setAdCoverImageUrl(nativeAd.getCoverImage().getUrl());
            }
            // The SDK element carries no price type, so it is always reported as unknown.
            nativeObject.setPriceType(MNGPriceType.MNGPriceTypeUnknown);

            nativeObject.setBadge(AdUtils.prepareBadge(MNGNativeObject.getBadge(context)));
            nativeObject.setUseDefaultBadge(true);

            return nativeObject;
        }

    }

    // Configure the Smart Ad Server SDK
    private void configureSdk(Context context) {
        try {
            // A ConfigurationException is swallowed; the SDK then stays unconfigured and
            // isConfigInvalid makes every create method return false.
            SASConfiguration.getSharedInstance().configure(context, this.siteId);
        } catch (SCSConfiguration.ConfigurationException e) { }
    }

    //Opens native ad click url
    private void openUrl(String url) {
        Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        // Android requires FLAG_ACTIVITY_NEW_TASK when an activity is started from a context that
        // is not an Activity, such as the application context.
        if (!(mContext instanceof Activity)) {
            browserIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        this.mContext.startActivity(browserIntent);
    }
    private void loadSettings() {
        // pull out your required data parameters
        this.siteId = AdUtils.parseInt(mParams.get("siteId"));
        this.formatId = AdUtils.parseLong(mParams.get("formatId"));
        this.pageId = mParams.get("pageId");
    }

    private SASBannerView.BannerListener createBannerListener(){
        return new SASBannerView.BannerListener() {
            @Override
            public void onBannerAdLoaded(SASBannerView bannerView, SASAdElement adElement) {
                // The SDK height is in dp; it is converted to pixels for the layout params while
                // the base class receives the dp value.
                int adHeight = getHeight(adElement);
                ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) AdUtils.dpToPx(adHeight, mContext));
                bannerView.setLayoutParams(params);
                notifyBannerLoaded(bannerView, adHeight);
            }

            @Override
            public void onBannerAdFailedToLoad(SASBannerView bannerView, Exception e) {
                // The SDK exception is passed on so the base class can report the failure for this
                // banner request.
                notifyBannerFailed(e);
            }

            @Override
            public void onBannerAdClicked(SASBannerView bannerView) {
                notifyAdClicked();
            }

            // Collapse, close, expand, resize and video progress events are not forwarded to the
            // base class.
            @Override
            public void onBannerAdCollapsed(SASBannerView bannerView) {

            }

            @Override
            public void onBannerAdClosed(SASBannerView bannerView) {

            }

            @Override
            public void onBannerAdExpanded(SASBannerView bannerView) {

            }

            @Override
            public void onBannerAdResized(SASBannerView bannerView) {

            }

            @Override
            public void onBannerAdVideoEvent(SASBannerView bannerView, int percentage) {

            }
        };
    }

    private SASInterstitialManager.InterstitialListener createInterstitialListener(){
        return new SASInterstitialManager.InterstitialListener() {
            @Override
            public void onInterstitialAdLoaded(SASInterstitialManager sasInterstitialManager, SASAdElement adElement) {
                notifyInterstitialLoaded();
            }

            @Override
            public void onInterstitialAdFailedToLoad(SASInterstitialManager sasInterstitialManager, Exception e) {
                notifyInterstitialFailed(e);
            }

            // A failure to show is reported through the same call as a failure to load, so callers
            // cannot tell the two apart.
            @Override
            public void onInterstitialAdFailedToShow(SASInterstitialManager sasInterstitialManager, Exception e) {
                notifyInterstitialFailed(e);
            }

            @Override
            public void onInterstitialAdClicked(SASInterstitialManager sasInterstitialManager) {
                notifyAdClicked();
            }

            @Override
            public void onInterstitialAdDismissed(SASInterstitialManager sasInterstitialManager) {
                notifyInterstitialDismissed();
            }

            // The shown event is not forwarded; only load, failure, click and dismiss reach the
            // base class.
            @Override
            public void onInterstitialAdShown(SASInterstitialManager sasInterstitialManager) {

            }

            @Override
            public void onInterstitialAdVideoEvent(SASInterstitialManager sasInterstitialManager, int percentage) {

            }
        };
    }

    private SASRewardedVideoManager.RewardedVideoListener createRewardedVideoListener(){
        return new SASRewardedVideoManager.RewardedVideoListener() {
            @Override
            public void onRewardedVideoAdLoaded(SASRewardedVideoManager sasRewardedVideoManager, SASAdElement adElement) {
                notifyRewardedVideoLoaded();
            }

            @Override
            public void onRewardedVideoAdFailedToLoad(SASRewardedVideoManager sasRewardedVideoManager, Exception e) {
                notifyRewardedVideoError(e);
            }

            @Override
            public void onRewardedVideoAdFailedToShow(SASRewardedVideoManager sasRewardedVideoManager, Exception e) {
                notifyRewardedVideoError(e);
            }

            @Override
            public void onRewardedVideoAdShown(SASRewardedVideoManager sasRewardedVideoManager) {
                // For rewarded video the shown event is the one counted as an impression.
                notifyRewardedVideoImpression();
            }

            @Override
            public void onRewardedVideoAdClosed(SASRewardedVideoManager sasRewardedVideoManager) {
                notifyRewardedVideoClosed();
            }

            @Override
            public void onRewardedVideoAdClicked(SASRewardedVideoManager sasRewardedVideoManager) {
                notifyRewardedVideoClicked();
            }

            @Override
            public void onRewardedVideoEndCardDisplayed(SASRewardedVideoManager sasRewardedVideoManager, ViewGroup viewGroup) {

            }

            @Override
            public void onRewardedVideoEvent(SASRewardedVideoManager sasRewardedVideoManager, int i) {

            }

            @Override
            public void onRewardReceived(SASRewardedVideoManager sasRewardedVideoManager, SASReward sasReward) {
                // Copies the SDK reward's currency and amount into the adapter's own reward type
                // before reporting completion.
                MAdvertiseVideoReward videoReward = new MAdvertiseVideoReward(sasReward.getCurrency(), sasReward.getAmount());
                notifyRewardedVideoCompleted(videoReward);
            }
        };
    }

    private SASNativeAdManager.NativeAdListener createNativeAdListener(){
        return new SASNativeAdManager.NativeAdListener() {
            @Override
            public void onNativeAdLoaded(SASNativeAdElement nativeAdElement) {
                // The click handler reports the click, then opens the clicked URL itself through
                // openUrl and returns true.
                nativeAdElement.setClickHandler(new SASNativeAdElement.ClickHandler() {
                    @Override
                    public boolean handleClick(String s, SASNativeAdElement sasNativeAdElement) {
                        notifyAdClicked();
                        openUrl(s);
                        return true;
                    }
                });

                // Stored before buildNativeObject so the binder created there finds this element
                // when views are later registered.
                SmartAdServerAdapter.this.nativeAdElement = nativeAdElement;

                Context context = SmartAdServerAdapter.this.mContext;
                SmartAdServerAdapter.this.notifyNativeLoaded(buildNativeObject(nativeAdElement, context));
            }

            @Override
            public void onNativeAdFailedToLoad(Exception e) {
                notifyNativeFailed(e);
            }
        };
    }

    private boolean isConfigInvalid() {
        // Any one of these makes the request invalid: SDK not configured, a -1 id, or a missing or
        // empty pageId.
        boolean returnValue = !SASConfiguration.getSharedInstance().isConfigured()
                || this.formatId == -1
                || this.siteId == -1
                || this.pageId == null
                || this.pageId.isEmpty();
        if (returnValue) {
            // The reason is logged once here so each create method can simply return false.
            Logger.log(TAG, "Verify your Smart Ids");
        }
        return returnValue;
    }


    /////////////////////////////////////////////////////////////////////////////////////
    //Instance methods:AdapterBase overrides
    /////////////////////////////////////////////////////////////////////////////////////

    @Override
    protected void setLoggingEnabled2(boolean value) {
        // Mirrors the logging switch to the SDK's shared configuration so both log together.
        super.setLoggingEnabled2(value);
        SASConfiguration.getSharedInstance().setLoggingEnabled(value);
    }

    @Override
    public boolean createBanner(MNGFrame frame, MNGPreference preference) {
        // Returns false without a network request when ids are invalid, and false if building or
        // starting the request throws; true only means the load was started, and the result
        // arrives later through the listener.
        if (isConfigInvalid()) return false;

        try {
            // The preference keyword is passed as the placement's targeting string.
            SASAdPlacement adPlacement = new SASAdPlacement(siteId, pageId, formatId, preference.getKeyword());
            bannerView = new SASBannerView(mContext);
            bannerView.setBannerListener(createBannerListener());
            // The base timeout starts before loadAd so it covers the whole SDK request.
            startTimeout(mTimeOut);
            this.bannerView.loadAd(adPlacement);
        }
        catch (Exception e){
            return false;
        }
        return true;
    }

    @Override
    public boolean createInfeed(MAdvertiseInfeedFrame frame, MNGPreference preference){
        // Same steps as createBanner, but with the separate in-feed view and listener.
        if (isConfigInvalid()) return false;
        try {
            SASAdPlacement adPlacement = new SASAdPlacement(siteId, pageId, formatId, preference.getKeyword());
            infeedBannerView = new SASBannerView(mContext);
            infeedBannerView.setBannerListener(createInfeedBannerListener());
            startTimeout(mTimeOut);
            infeedBannerView.loadAd(adPlacement);
        }
        catch (Exception ex){
            return false;
        }
        return true;
    }

    /**
     * Mirrors createBannerListener, routing load and failure to the in-feed notify methods while
     * clicks use the shared notifyAdClicked.
     */
    private SASBannerView.BannerListener createInfeedBannerListener(){
        return new SASBannerView.BannerListener() {
            @Override
            public void onBannerAdLoaded(SASBannerView bannerView, SASAdElement adElement) {
                int adHeight = getHeight(adElement);
                ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) AdUtils.dpToPx(adHeight, mContext));
                bannerView.setLayoutParams(params);
                notifyInfeedLoaded(bannerView, adHeight);
            }

            @Override
            public void onBannerAdFailedToLoad(SASBannerView bannerView, Exception e) {
                notifyInfeedFailed(e);
            }

            @Override
            public void onBannerAdClicked(SASBannerView bannerView) {
                notifyAdClicked();
            }

            @Override
            public void onBannerAdCollapsed(SASBannerView bannerView) {

            }

            @Override
            public void onBannerAdClosed(SASBannerView bannerView) {

            }

            @Override
            public void onBannerAdExpanded(SASBannerView bannerView) {

            }

            @Override
            public void onBannerAdResized(SASBannerView bannerView) {

            }

            @Override
            public void onBannerAdVideoEvent(SASBannerView bannerView, int percentage) {

            }
        };
    }


    @Override
    public boolean createInterstitial(MNGPreference preference, boolean showIfLoaded) {
        if (isConfigInvalid()) return false;
        try {
            SASAdPlacement adPlacement = new SASAdPlacement(siteId, pageId, formatId, preference.getKeyword());
            // A new manager is created per request, and the manager takes the placement at
            // construction instead of at loadAd.
            interstitialManager = new SASInterstitialManager(mContext, adPlacement);
            interstitialManager.setInterstitialListener(createInterstitialListener());
            startTimeout(mTimeOut);
            this.interstitialManager.loadAd();
        }
        catch (Exception e){
            return false;
        }
        return true;

    }

    @Override
    public boolean createNative(MNGPreference preference, boolean showIfLoaded) {
        // Native requests use the placement at manager construction; the result comes back through
        // createNativeAdListener.
        if (isConfigInvalid()) return false;
        try {
            SASAdPlacement adPlacement = new SASAdPlacement(siteId, pageId, formatId, preference.getKeyword());
            nativeAdManager = new SASNativeAdManager(mContext, adPlacement);
            nativeAdManager.setNativeAdListener(createNativeAdListener());
            startTimeout(mTimeOut);
            nativeAdManager.loadNativeAd();
        }
        catch (Exception e){
            return false;
        }
        return true;
    }

    @Override
    public boolean createRewardedVideo(MNGPreference preference) {
        // Rewarded videos follow the same validate, build, listen, time out and load order as the
        // other formats.
        if (isConfigInvalid()) return false;
        try {
            SASAdPlacement adPlacement = new SASAdPlacement(siteId, pageId, formatId, preference.getKeyword());
            rewardedVideoManager = new SASRewardedVideoManager(mContext,adPlacement);
            rewardedVideoManager.setRewardedVideoListener(createRewardedVideoListener());
            startTimeout(mTimeOut);
            rewardedVideoManager.loadRewardedVideo();
        }
        catch (Exception e){
            return false;
        }
        return true;
    }

    @Override
    public boolean displayInterstitial() {
        // Shows only when a manager exists and the SDK says it is showable; otherwise nothing is
        // shown and false is returned.
        if (this.isInterstitialReady()){
            this.interstitialManager.show();
            return true;
        }
        return false;
    }

    @Override
    public boolean isInterstitialReady(){
        // The null check covers both a request never made and a manager already destroyed by
        // releaseMemory.
        return this.interstitialManager != null && this.interstitialManager.isShowable();
    }

    @Override
    public boolean isRewardedVideoReady(){
        // Same pattern as isInterstitialReady, using the SDK's hasRewardedVideo as the readiness
        // test.
        return rewardedVideoManager != null && rewardedVideoManager.hasRewardedVideo();
    }

    @Override
    public void releaseMemory() {
        // The else-if chain destroys only the first non-null object in the order interstitial,
        // rewarded, banner, in-feed, native; for example with both an interstitial and a banner
        // held, one call destroys only the interstitial.
        synchronized (this) {
            if (interstitialManager != null) {
                interstitialManager.onDestroy();
                interstitialManager = null;
            } else if (rewardedVideoManager != null) {
                rewardedVideoManager.onDestroy();
                rewardedVideoManager = null;
            } else if (bannerView != null) {
                bannerView.onDestroy();
                bannerView = null;
            } else if (infeedBannerView != null) {
                infeedBannerView.onDestroy();
                infeedBannerView = null;
            } else if (nativeAdManager != null) {
                nativeAdManager.onDestroy();
                nativeAdManager = null;
                // The native object is cleared only in the native branch, together with its
                // manager.
                if (nativeObject != null)
                    this.nativeObject = null;
            }
            // The base class release runs on every call, inside the same lock.
            super.releaseMemory();
        }
    }

    @Override
    public boolean showRewardedVideo() {
        // Delegates to isRewardedVideoReady, so a missing or unloaded manager yields false instead
        // of a show attempt.
        if (isRewardedVideoReady()){
            rewardedVideoManager.showRewardedVideo();
            return true;
        }
        return false;
    }

    private MNGNativeObject.NativeObjectListener createNativeViewBinder(){
        return new MNGNativeObject.NativeObjectListener() {
            @Override
            public void registerNativeViews(MAdvertiseNativeContainer mAdvertiseNativeContainer, ViewGroup coverImageContainerView, ImageView iconImage, View clickableView) {
                // Does nothing until onNativeAdLoaded has stored an element.
                if (SmartAdServerAdapter.this.nativeAdElement != null){
                    // A media element gets an SDK media view added to the cover container; without
                    // one, the static cover image is shown through nativeObject instead.
                    if (nativeAdElement.getMediaElement() != null) {
                        SASNativeAdMediaView mediaView = new SASNativeAdMediaView(mContext);
                        mediaView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                        mediaView.setNativeAdElement(nativeAdElement);
                        if (coverImageContainerView != null) {
                            coverImageContainerView.addView(mediaView);
                        }
                    } else if (nativeObject != null){
                        if (coverImageContainerView != null)
                            nativeObject.displayCoverImage(coverImageContainerView);
                    }

                    // The icon is loaded only when a target view, the native object and an icon
                    // asset all exist.
                    if (iconImage != null && nativeObject != null && nativeAdElement.getIcon() != null){
                        nativeObject.displayAssets(iconImage, nativeAdElement.getIcon().getUrl());
                    }

                    // The container is reset before registerView, so registration acts on the
                    // reset container.
                    mAdvertiseNativeContainer.resetContainer();
                    // Registers the clickable view with the same element whose click handler was
                    // set in onNativeAdLoaded.
                    nativeAdElement.registerView(clickableView);
                }
            }
        };
    }
}
