/*
 * Connects AdapterBase banner, interstitial, native and rewarded-video requests to the AppLovin
 * SDK. The constructor initializes the SDK, keeps its instance, marks the user as not age
 * restricted and sets consent from the checkConsent parameter and the vendor check. Each create
 * method validates zoneId, starts the base timeout and starts a load. Its listener cancels the
 * timeout, stores the loaded ad in a field and reports to the matching callback, and the ready and
 * display methods read those fields. A native load hands an MNGNativeObject to the caller, which
 * calls registerNativeViews back to bind assets, clicks and the impression.
 */
package com.soltebex.adapters;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.core.view.ViewCompat;

import com.applovin.adview.AppLovinAdView;
import com.applovin.adview.AppLovinIncentivizedInterstitial;
import com.applovin.adview.AppLovinInterstitialAd;
import com.applovin.adview.AppLovinInterstitialAdDialog;
import com.applovin.nativeAds.AppLovinNativeAd;
import com.applovin.nativeAds.AppLovinNativeAdLoadListener;
import com.applovin.sdk.AppLovinAd;
import com.applovin.sdk.AppLovinAdClickListener;
import com.applovin.sdk.AppLovinAdDisplayListener;
import com.applovin.sdk.AppLovinAdLoadListener;
import com.applovin.sdk.AppLovinAdRewardListener;
import com.applovin.sdk.AppLovinAdSize;
import com.applovin.sdk.AppLovinErrorCodes;
import com.applovin.sdk.AppLovinPrivacySettings;
import com.applovin.sdk.AppLovinSdk;
import com.applovin.sdk.AppLovinSdkUtils;
import com.soltebex.AdapterBase;
import com.soltebex.MNGNativeObject;
import com.soltebex.util.AdUtils;
import com.soltebex.util.Logger;
import com.soltebex.util.MNGFrame;
import com.soltebex.util.MNGPreference;
import com.soltebex.views.MAdvertiseNativeContainer;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AppLovinAdapter extends AdapterBase implements MNGNativeObject.NativeObjectListener {

    private AppLovinSdk sdk;
    /**
     * This initializer runs after the AdapterBase constructor returns, so it reads mParams as that
     * constructor left it; the key is "zoneId".
     */
    private String zoneId = mParams.get("zoneId");
    /**
     * Set from the first ad in a successful native load; registerNativeViews and the adChoice
     * click handler both depend on it.
     */
    private AppLovinNativeAd nativeAd;
    private MNGNativeObject nativeObject;
    private AppLovinAdView bannerView;
    private AppLovinInterstitialAdDialog interstitialDialog;
    private AppLovinIncentivizedInterstitial incentivizedAd;
    private AppLovinAd interstitialAd;
    private AppLovinAd rewardedAd;

    public AppLovinAdapter(HashMap<String, String> paramsMap, Context context, Handler handler, int timeout) {
        super(paramsMap, context, handler, timeout);
        // The SDK is initialized before getInstance so that the stored instance belongs to an
        // initialized SDK.
        AppLovinSdk.initializeSdk(context);
        sdk = AppLovinSdk.getInstance(mContext);
        AppLovinPrivacySettings.setIsAgeRestrictedUser(false, mContext);
        configureConsent(context);
    }

    /**
     * A height under 250 picks LEADER on a tablet and BANNER otherwise; anything larger picks
     * MREC. For example, 50 on a phone gives BANNER and 300 gives MREC. createBanner uses it only
     * in its short branch.
     */
    private AppLovinAdSize selectBannerSize(MNGFrame mngFrame) {
        int height = mngFrame.getHeight();
        if (height < 250) {
            return AppLovinSdkUtils.isTablet(mContext) ? AppLovinAdSize.LEADER : AppLovinAdSize.BANNER;
        }
        return AppLovinAdSize.MREC;
    }

    private void configureConsent(Context context) {
        String checkConsent = mParams.get("checkConsent");
        // Consent is withheld only when checkConsent is exactly "1" and the vendor check fails. A
        // null or any other value, or a passing check, grants it, and TextUtils.equals accepts
        // null.
        if (TextUtils.equals(checkConsent, "1") && !AdUtils.hasVendorConsent(context, "AppLovin")) {
            AppLovinPrivacySettings.setHasUserConsent(false, mContext);
        } else {
            AppLovinPrivacySettings.setHasUserConsent(true, mContext);
        }
    }

    /**
     * The click handler reads the nativeAd field when the click happens, so it opens the target of
     * whatever native ad is stored at that moment.
     */
    private void attachClickListener(View adChoice) {
        // register click for clickable view
        adChoice.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //Track the Ad Click on a click event
                nativeAd.launchClickTarget(mContext);
            }
        });
    }

    private AppLovinAdLoadListener createBannerLoadListener() {
        return new AppLovinAdLoadListener() {
            @Override
            public void adReceived(AppLovinAd appLovinAd) {
                cancelTimeout();
                // Passes the view and height that createBanner prepared before starting the load.
                notifyBannerLoaded(bannerView, mBannerHeight);
            }

            @Override
            public void failedToReceiveAd(int errorCode) {
                cancelTimeout();
                // Both no-fill and other codes end in adCallback.onFailed; the code only changes
                // the log text.
                Logger.log(TAG, errorCode == AppLovinErrorCodes.NO_FILL ? "no fill" : "generic error");
                adCallback.onFailed();
            }
        };
    }

    private AppLovinAdDisplayListener createDisplayListener() {
        return new AppLovinAdDisplayListener() {
            @Override
            public void adDisplayed(AppLovinAd appLovinAd) {
                interstitialAdCallback.onShow();
            }

            @Override
            public void adHidden(AppLovinAd appLovinAd) {
                // Hiding the interstitial goes through the base dismissal helper, mirroring the
                // AdColony adapter.
                notifyInterstitialDismissed();
            }
        };
    }

    private AppLovinAdLoadListener createInterstitialLoadListener() {
        return new AppLovinAdLoadListener() {
            @Override
            public void adReceived(AppLovinAd appLovinAd) {
                cancelTimeout();
                interstitialAd = appLovinAd;
                interstitialAdCallback.onLoad();
            }

            @Override
            public void failedToReceiveAd(int errorCode) {
                cancelTimeout();
                interstitialAdCallback.onFailed();
            }
        };
    }

    /**
     * Null-checks interstitialAdCallback before reporting. createBanner attaches this listener to
     * the banner view as well as to the interstitial dialog.
     */
    private AppLovinAdClickListener createInterstitialClickListener() {
        return new AppLovinAdClickListener() {
            @Override
            public void adClicked(AppLovinAd appLovinAd) {
                if (interstitialAdCallback != null) interstitialAdCallback.onClick();
            }
        };
    }

    /**
     * Reports show and hide to rewardedVideoAdCallback, with null checks. showRewardedVideo is the
     * only place it is passed.
     */
    private AppLovinAdDisplayListener createInterstitialDisplayListener(){
        return new AppLovinAdDisplayListener() {
            @Override
            public void adDisplayed(AppLovinAd appLovinAd) {
                if (rewardedVideoAdCallback != null) rewardedVideoAdCallback.onShow();
            }

            @Override
            public void adHidden(AppLovinAd appLovinAd) {
                if (rewardedVideoAdCallback != null) rewardedVideoAdCallback.onHide();

            }
        };
    }

    private AppLovinAdClickListener createRewardedClickListener() {
        return new AppLovinAdClickListener() {
            @Override
            public void adClicked(AppLovinAd appLovinAd) {
                if (rewardedVideoAdCallback != null) rewardedVideoAdCallback.onClick();
            }
        };
    }

    private AppLovinAdRewardListener createRewardListener(){
        return new AppLovinAdRewardListener() {
            @Override
            public void userRewardVerified(AppLovinAd appLovinAd, Map map) {
                // Defaults are success true, empty strings and amount 0; each map entry overrides
                // its default only when its key is present. For example,
                // {"amount":"10","currency":"coins"} gives amount 10, rewardName "coins", and an
                // empty zone and custom data. A non-numeric amount makes Integer.parseInt throw
                // before onReward is reached.
                boolean success = true;
                String zoneID = "";
                String rewardName = "";
                int rewardAmount = 0;
                String customData = "";
                if (map != null) {
                    if (map.containsKey("amount")) {
                        rewardAmount = Integer.parseInt((String) map.get("amount"));
                    }
                    if (map.containsKey("zone_id")) {
                        zoneID = (String) map.get("zone_id");
                    }
                    if (map.containsKey("currency")) {
                        rewardName = (String) map.get("currency");
                    }
                    if (map.containsKey("txn_id")) {
                        customData = (String) map.get("txn_id");
                    }
                }
                if (rewardedVideoAdCallback != null) {
                    rewardedVideoAdCallback.onReward(success, zoneID, rewardName, rewardAmount, customData);
                }
            }

            // Over-quota, rejected and failed validation results produce no callback at all.
            @Override
            public void userOverQuota(AppLovinAd appLovinAd, Map map) {
                // not handled
            }

            @Override
            public void userRewardRejected(AppLovinAd appLovinAd, Map map) {
                // not handled
            }

            @Override
            public void validationRequestFailed(AppLovinAd appLovinAd, int errorCode) {
                // not handled
            }
        };

    }

    private AppLovinAdLoadListener createIncentivizedLoadListener(){
        return new AppLovinAdLoadListener() {
            @Override
            public void adReceived(AppLovinAd ad) {
                cancelTimeout();
                // A received but null ad is reported as a failure, so onLoad always comes with a
                // stored rewardedAd.
                if (ad != null) {
                    rewardedAd = ad;
                    rewardedVideoAdCallback.onLoad();
                } else {
                    rewardedVideoAdCallback.onFailed();
                }

            }

            @Override
            public void failedToReceiveAd(int code) {
                cancelTimeout();
                rewardedVideoAdCallback.onFailed();
            }
        };
    }

    private AppLovinNativeAdLoadListener createNativeLoadListener() {
        return new AppLovinNativeAdLoadListener() {
            @Override
            public void onNativeAdsLoaded(List<AppLovinNativeAd> result) {
                cancelTimeout();
                // Only the first ad of the list is used, and an empty list counts as no fill. The
                // native listener is attached after onLoad, so it is set once the caller has the
                // object.
                if (!result.isEmpty()) {
                    nativeAd = result.get(0);
                    nativeObject = new MNGNativeObject(result.get(0),
                        result.get(0).getTitle(),
                        result.get(0).getDescriptionText(),
                        result.get(0).getCtaText(),
                        result.get(0).getStarRating(),
                        result.get(0).getImageUrl(),
                        null);

                    nativeCallback.onLoad(nativeObject);
                    nativeObject.setNativeListener(AppLovinAdapter.this);
                } else {
                    Logger.log(TAG, "Native no fill");
                    nativeCallback.onFailed();
                }
            }

            @Override
            public void onNativeAdsFailedToLoad(int code) {
                cancelTimeout();
                Logger.log(TAG, code == -8 ? "No fill (Native)":"Generic Error (Native)");
                // Every failure code reports nativeCallback.onFailed; the code only selects the
                // log message.
                nativeCallback.onFailed();
            }
        };
    }

    /**
     * Logs a hint and returns false for a null or empty zoneId; every create method checks this
     * first.
     */
    private boolean hasValidZoneId() {
        if (zoneId != null && !zoneId.isEmpty()) {
            return true;
        }
        Logger.log(TAG, "verify your ids");
        return false;
    }

    //------ Native callback ------
    @Override
    public void registerNativeViews(MAdvertiseNativeContainer adContainer, ViewGroup mediaView, ImageView icon, View adChoice) {
        // Does nothing until a native ad has loaded. A video URL takes priority over the cover
        // image in mediaView. The impression is tracked on each call, even when the icon, media
        // and adChoice views are all null.
        if (nativeAd != null) {
            if (nativeObject != null) {
                if (icon != null) nativeObject.displayAssets(icon, nativeObject.getAdIconUrl());
                if (mediaView != null) {
                    if (nativeAd.getVideoUrl() != null) {
                        nativeObject.displayVideo(mediaView, nativeAd.getVideoUrl());
                    } else {
                        nativeObject.displayCoverImage(mediaView);
                    }
                }
            }
            if (adChoice != null) attachClickListener(adChoice);
            nativeAd.trackImpression();
        }
    }

    @Override
    public boolean createBanner(MNGFrame mngFrame, MNGPreference mngPreference) {
        if (!hasValidZoneId()) {
            return false;
        }
        int height = mngFrame.getHeight();
        // Uses the same 250 threshold as selectBannerSize. mBannerHeight becomes 90 on tablets, 50
        // on phones and 250 for MREC, and layout sizes come from dpToPx of the chosen AppLovin
        // size. Short banners take the full parent width, while MREC takes its fixed width.
        if (height < 250) {
            bannerView = new AppLovinAdView(selectBannerSize(mngFrame), zoneId, mContext);
            bannerView.setId(ViewCompat.generateViewId());
            if (AppLovinSdkUtils.isTablet(mContext)) {
                mBannerHeight = 90;
                FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                        FrameLayout.LayoutParams.MATCH_PARENT,
                        AppLovinSdkUtils.dpToPx(mContext, AppLovinAdSize.LEADER.getHeight())
                );
                bannerView.setLayoutParams(layoutParams);
            } else {
                mBannerHeight = 50;
                FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                        FrameLayout.LayoutParams.MATCH_PARENT,
                        AppLovinSdkUtils.dpToPx(mContext, AppLovinAdSize.BANNER.getHeight())
                );
                bannerView.setLayoutParams(layoutParams);
            }
        } else {
            bannerView = new AppLovinAdView(AppLovinAdSize.MREC, zoneId, mContext);
            mBannerHeight = 250;
            bannerView.setId(ViewCompat.generateViewId());
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                    AppLovinSdkUtils.dpToPx(mContext, AppLovinAdSize.
                            MREC.getWidth()),
                    AppLovinSdkUtils.dpToPx(mContext, AppLovinAdSize.MREC.getHeight()
                    )
            );
            bannerView.setLayoutParams(layoutParams);
        }
        // The timeout starts only after the view exists, so the load listener can report with
        // bannerView already set.
        startTimeout(mTimeOut);
        bannerView.setAdLoadListener(createBannerLoadListener());
        bannerView.setAdClickListener(createInterstitialClickListener());
        bannerView.loadNextAd();

        return true;
    }

    @Override
    public boolean createInterstitial(MNGPreference mngPreference, boolean withNativeChoices) {
        // Also requires an Activity context and a non-null SDK, and returns false before any
        // timeout is started.
        if (!hasValidZoneId() || !(mContext instanceof Activity) || sdk == null) {
            return false;
        }
        startTimeout(mTimeOut);
        // The load starts before the dialog is created. The load listener stores interstitialAd,
        // while the dialog, created right after, shows it once isInterstitialReady passes.
        sdk.getAdService().loadNextAdForZoneId(zoneId, createInterstitialLoadListener());
        interstitialDialog = AppLovinInterstitialAd.create(sdk, mContext);
        interstitialDialog.setAdClickListener(createInterstitialClickListener());
        interstitialDialog.setAdDisplayListener(createDisplayListener());
        return true;
    }

    @Override
    public boolean createNative(MNGPreference mngPreference, boolean withPrivacyIcon) {
        if (!hasValidZoneId()) {
            return false;
        }
        // The ad-choice position is applied only when a preference is supplied.
        if (mngPreference != null) {
            setAdChoicePosition(mngPreference.getAdChoicePosition());
        }
        if (sdk != null) {
            startTimeout(mTimeOut);
            sdk.getNativeAdService().loadNextAd(createNativeLoadListener());
            return true;
        }
        return false;
    }

    @Override
    public boolean createRewardedVideo(MNGPreference mngPreference) {
        if (!hasValidZoneId()) {
            return false;
        }
        if (sdk != null) {
            // Each call builds a new incentivized interstitial, replacing the previous one along
            // with its readiness.
            incentivizedAd = AppLovinIncentivizedInterstitial.create(zoneId, sdk);
            startTimeout(mTimeOut);
            incentivizedAd.preload(createIncentivizedLoadListener());
            return true;
        }
        return false;
    }

    @Override
    public boolean displayInterstitial() {
        if (isInterstitialReady()) {
            interstitialDialog.showAndRender(interstitialAd);
            return true;
        }
        return false;
    }

    @Override
    public boolean isInterstitialReady() {
        // All three are needed: a dialog, an ad delivered by the load listener and the dialog's
        // own readiness.
        return interstitialDialog != null && interstitialAd  != null && interstitialDialog.isAdReadyToDisplay();
    }

    @Override
    public boolean isRewardedVideoReady() {
        return incentivizedAd != null && rewardedAd != null && incentivizedAd.isAdReadyToDisplay();
    }

    @Override
    protected boolean showRewardedVideo() {
        if (isRewardedVideoReady()) {
            // Fresh reward, display and click listeners are created for every show, and null is
            // passed as the third argument.
            incentivizedAd.show(mContext, createRewardListener(), null,
                    createInterstitialDisplayListener(), createRewardedClickListener());
            return true;
        }
        return false;
    }

    @Override
    public void releaseMemory() {
        // The else-if chain clears at most one format per call, taking the first non-null field in
        // the order interstitial, rewarded, banner, native. For example, after both an
        // interstitial and a banner were created, only interstitialDialog is cleared, and the
        // banner view survives until a later call.
        if (interstitialDialog != null) {
            interstitialDialog = null;
        } else if (incentivizedAd != null) {
            incentivizedAd = null;
        } else if (bannerView != null) {
            bannerView.destroy();
            bannerView = null;
        } else if (nativeObject != null) {
            nativeObject.destroy();
            nativeObject = null;
            if (nativeAd != null) {
                nativeAd = null;
            }
        }
        super.releaseMemory();
    }

}
