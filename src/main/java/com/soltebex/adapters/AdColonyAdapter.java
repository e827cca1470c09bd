/*
 * Connects the AdapterBase interstitial and rewarded-video calls to the AdColony SDK. Each create
 * method first checks the ids and that the context is an Activity. It then starts the base
 * timeout, configures AdColony and requests an ad for the zone with a listener built for that
 * format. A fill callback cancels the timeout, stores the ad in interstitialAd or rewardedVideoAd
 * and reports the load; the ready and display methods read those fields. The rewarded path also
 * installs an SDK-wide reward listener, which releaseMemory removes before destroying both stored
 * ads.
 */
package com.soltebex.adapters;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;

import com.adcolony.sdk.AdColony;
import com.adcolony.sdk.AdColonyAdOptions;
import com.adcolony.sdk.AdColonyAppOptions;
import com.adcolony.sdk.AdColonyInterstitial;
import com.adcolony.sdk.AdColonyInterstitialListener;
import com.adcolony.sdk.AdColonyReward;
import com.adcolony.sdk.AdColonyRewardListener;
import com.adcolony.sdk.AdColonyUserMetadata;
import com.adcolony.sdk.AdColonyZone;
import com.soltebex.AdapterBase;
import com.soltebex.util.AdUtils;
import com.soltebex.util.ConsentUtils;
import com.soltebex.util.MNGGender;
import com.soltebex.util.MNGPreference;

import java.util.HashMap;

public class AdColonyAdapter extends AdapterBase {

    /**
     * Read from the "APP_ID" and "ZONE_ID" parameters and possibly null or empty; isConfigMissing
     * blocks every request until both are present.
     */
    private final String appId;
    private final String zoneId;
    /**
     * Set only by the interstitial listener's fill callback and nulled again in releaseMemory, so
     * a non-null value means a loaded ad.
     */
    private AdColonyInterstitial interstitialAd;
    private AdColonyInterstitial rewardedVideoAd;

    public AdColonyAdapter(HashMap<String, String> params, Context context, Handler handler, int timeoutMiliSecondes) {
        super(params, context, handler, timeoutMiliSecondes);
        appId = mParams.get("APP_ID");
        zoneId = mParams.get("ZONE_ID");
    }

    /**
     * Configures the SDK as a side effect. Java evaluates every argument of requestInterstitial
     * before making the call, so configuration runs before each request.
     */
    private AdColonyAdOptions buildAdOptions(MNGPreference mngPreference) {
        configureAdColony();
        return new AdColonyAdOptions().setUserMetadata(buildUserMetadata(mngPreference));
    }

    /**
     * Age is always copied. Gender is set only for the male and female values, so any other value
     * leaves it unset. Location is set only when non-null.
     */
    private AdColonyUserMetadata buildUserMetadata(MNGPreference mngPreference) {
        AdColonyUserMetadata adColonyUserMetadata = new AdColonyUserMetadata();
        adColonyUserMetadata.setUserAge(mngPreference.getAge());
        if (MNGGender.MNGGenderMale.equals(mngPreference.getGender())) {
            adColonyUserMetadata.setUserGender(AdColonyUserMetadata.USER_MALE);
        } else if (MNGGender.MNGGenderFemale.equals(mngPreference.getGender())) {
            adColonyUserMetadata.setUserGender(AdColonyUserMetadata.USER_FEMALE);
        }
        if (mngPreference.getLocation() != null) {
            adColonyUserMetadata.setUserLocation(mngPreference.getLocation());
        }
        return adColonyUserMetadata;
    }

    /**
     * The Activity check matters because configureAdColony casts mContext to Activity. With an
     * Application context this returns true, and both create methods return false before reaching
     * the cast.
     */
    private boolean isConfigMissing() {
        boolean valid = appId != null && zoneId != null
                && !appId.isEmpty() && !zoneId.isEmpty() && mContext instanceof Activity;
        return !valid;
    }

    /**
     * Consent is "1" when the vendor check passes and "0" otherwise. It reaches the SDK only in
     * the GDPR branch, which also marks GDPR as required.
     */
    private void configureAdColony() {
        String consent = AdUtils.hasVendorConsent(mContext, "AdColony") ? "1" : "0";
        if (ConsentUtils.isGdprApplicable(mContext)) {
            AdColonyAppOptions gDPR = new AdColonyAppOptions().setGDPRConsentString(consent).setGDPRRequired(true);
            AdColony.configure((Activity) mContext, gDPR, appId, zoneId);
        } else {
            AdColony.configure((Activity) mContext, appId, zoneId);
        }
    }

    private AdColonyInterstitialListener createInterstitialListener() {
        return new AdColonyInterstitialListener() {
            @Override
            public void onRequestFilled(AdColonyInterstitial ad) {
                // Stops the timeout started by createInterstitial before the ad is stored and the
                // load is reported.
                cancelTimeout();
                interstitialAd = ad;
                interstitialAdCallback.onLoad();
            }

            @Override
            public void onRequestNotFilled(AdColonyZone zone) {
                super.onRequestNotFilled(zone);
                cancelTimeout();
                interstitialAdCallback.onFailed();
            }

            @Override
            public void onOpened(AdColonyInterstitial ad) {
                super.onOpened(ad);
                interstitialAdCallback.onShow();
            }

            @Override
            public void onExpiring(AdColonyInterstitial ad) {
                // An expiring ad is reported as a failure even after a successful load;
                // isInterstitialReady also rejects expired ads, so display then returns false.
                super.onExpiring(ad);
                interstitialAdCallback.onFailed();
            }

            @Override
            public void onClosed(AdColonyInterstitial ad) {
                super.onClosed(ad);
                // Closing goes through the base dismissal helper rather than calling
                // interstitialAdCallback directly.
                notifyInterstitialDismissed();
            }

        };
    }

    private AdColonyInterstitialListener createRewardedVideoListener() {
        return new AdColonyInterstitialListener() {
            @Override
            public void onRequestFilled(AdColonyInterstitial ad) {
                cancelTimeout();
                rewardedVideoAd = ad;
                rewardedVideoAdCallback.onLoad();
            }

            @Override
            public void onRequestNotFilled(AdColonyZone zone) {
                super.onRequestNotFilled(zone);
                cancelTimeout();
                rewardedVideoAdCallback.onFailed();
            }

            @Override
            public void onExpiring(AdColonyInterstitial ad) {
                super.onExpiring(ad);
                rewardedVideoAdCallback.onFailed();
            }

            @Override
            public void onOpened(AdColonyInterstitial ad) {
                super.onOpened(ad);
                rewardedVideoAdCallback.onShow();
            }

            @Override
            public void onClosed(AdColonyInterstitial ad) {
                super.onClosed(ad);
                rewardedVideoAdCallback.onHide();
            }

            @Override
            public void onLeftApplication(AdColonyInterstitial ad) {
                super.onLeftApplication(ad);
                notifyRewardedLeftApplication();
            }
        };
    }

    private AdColonyRewardListener createRewardListener(){
        return new AdColonyRewardListener() {
            @Override
            public void onReward(AdColonyReward reward) {
                if (rewardedVideoAdCallback != null) {
                    boolean isSuccess = reward.success();
                    String zoneID = reward.getZoneID();
                    String rewardName = reward.getRewardName();
                    int rewardAmount = reward.getRewardAmount();
                    String customData = reward.getCustomData();
                    rewardedVideoAdCallback.onReward(isSuccess, zoneID, rewardName, rewardAmount, customData);
                }
            }
        };
    }

    @Override
    public boolean createInterstitial(MNGPreference mngPreference, boolean withNativeChoices) {
        if (isConfigMissing()) {
            return false;
        }
        // The timeout is started before the request, so a fill or not-filled callback always finds
        // it running to cancel.
        startTimeout(mTimeOut);
        AdColony.requestInterstitial(zoneId, createInterstitialListener(), buildAdOptions(mngPreference));
        return true;
    }

    @Override
    public boolean createRewardedVideo(MNGPreference mngPreference) {
        if (isConfigMissing()) {
            return false;
        }
        startTimeout(mTimeOut);
        // The reward listener is registered globally on AdColony, not per ad; each call replaces
        // it, and releaseMemory removes it.
        AdColony.setRewardListener(createRewardListener());
        AdColony.requestInterstitial(zoneId, createRewardedVideoListener(), buildAdOptions(mngPreference));
        return true;
    }

    @Override
    public boolean displayInterstitial() {
        // Returns false without touching the SDK when no unexpired ad is stored.
        if (isInterstitialReady()) {
            interstitialAd.show();
            return true;
        }
        return false;
    }

    @Override
    public boolean isInterstitialReady() {
        return interstitialAd != null && !interstitialAd.isExpired();
    }

    @Override
    public boolean isRewardedVideoReady() {
        return rewardedVideoAd != null && !rewardedVideoAd.isExpired();
    }

    @Override
    protected boolean showRewardedVideo() {
        if (isRewardedVideoReady()) {
            rewardedVideoAd.show();
            return true;
        }
        return false;
    }

    @Override
    public void releaseMemory() {
        // Removes the global reward listener first, then destroys and nulls both stored ads so the
        // ready checks report false before the base cleanup runs.
        AdColony.removeRewardListener();
        if (interstitialAd != null) {
            interstitialAd.destroy();
            interstitialAd = null;
        }
        if (rewardedVideoAd != null) {
            rewardedVideoAd.destroy();
            rewardedVideoAd = null;
        }
        super.releaseMemory();
    }

}
