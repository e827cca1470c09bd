/*
 * Stand-in for the AppLovin SDK (com.applovin), members the adapters call only: a load asks the local ad
 * server whether the zone has an ad (stubs.ads) and answers the listener; a filled ad is a plain
 * placeholder view, or its native assets.
 */
package com.applovin.adview;

import android.content.Context;

import com.applovin.sdk.AppLovinAd;
import com.applovin.sdk.AppLovinAdClickListener;
import com.applovin.sdk.AppLovinAdDisplayListener;
import com.applovin.sdk.AppLovinAdLoadListener;
import com.applovin.sdk.AppLovinAdRewardListener;
import com.applovin.sdk.AppLovinAdVideoPlaybackListener;
import com.applovin.sdk.AppLovinErrorCodes;
import com.applovin.sdk.AppLovinSdk;

import java.util.HashMap;
import java.util.Map;

import stubs.ads.AdNetwork;

/** A rewarded video of a zone: watched to its end (closed), it verifies the reward. */
public class AppLovinIncentivizedInterstitial {
    private final String zoneId;
    private AppLovinAd ad;

    private AppLovinIncentivizedInterstitial(String zoneId) {
        this.zoneId = zoneId;
    }

    public static AppLovinIncentivizedInterstitial create(String zoneId, AppLovinSdk sdk) {
        return new AppLovinIncentivizedInterstitial(zoneId);
    }

    public void preload(AppLovinAdLoadListener listener) {
        AdNetwork.ask("applovin", zoneId, body -> {
            if (body == null) {
                listener.failedToReceiveAd(AppLovinErrorCodes.NO_FILL);
                return;
            }
            ad = new AppLovinAd(zoneId);
            listener.adReceived(ad);
        });
    }

    public boolean isAdReadyToDisplay() {
        return ad != null;
    }

    public void show(Context context, AppLovinAdRewardListener rewardListener, AppLovinAdVideoPlaybackListener playbackListener,
                     AppLovinAdDisplayListener displayListener, AppLovinAdClickListener clickListener) {
        final AppLovinAd shown = ad;
        ad = null;
        AdNetwork.fullScreen(context, "AppLovin video", v -> clickListener.adClicked(shown), () -> {
            Map<String, String> reward = new HashMap<>();
            reward.put("zone_id", zoneId);
            reward.put("currency", "coins");
            reward.put("amount", "1");
            rewardListener.userRewardVerified(shown, reward);
            displayListener.adHidden(shown);
        });
        displayListener.adDisplayed(shown);
    }
}
