/*
 * Stand-in for the MoPub SDK (com.mopub), members the code calls only: a load asks the local ad server
 * whether the ad unit has an ad (stubs.ads) and answers the listener; a filled ad is a plain
 * placeholder view, or its native assets.
 */
package com.mopub.mobileads;

import com.mopub.common.MoPubReward;

import org.json.JSONObject;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import stubs.ads.AdNetwork;

/** The rewarded videos of the app's ad units: closing one after it played gives the ad's reward. */
public final class MoPubRewardedVideos {
    private static MoPubRewardedVideoListener listener;
    private static final Map<String, JSONObject> loaded = new HashMap<>();

    private MoPubRewardedVideos() {
    }

    public static void setRewardedVideoListener(MoPubRewardedVideoListener rewardedVideoListener) {
        listener = rewardedVideoListener;
    }

    public static void loadRewardedVideo(final String adUnitId, MoPubRewardedVideoManager.RequestParameters parameters) {
        AdNetwork.ask("mopub", adUnitId, body -> {
            try {
                if (body == null) {
                    listener.onRewardedVideoLoadFailure(adUnitId, MoPubErrorCode.NETWORK_NO_FILL);
                    return;
                }
                loaded.put(adUnitId, new JSONObject(body));
                listener.onRewardedVideoLoadSuccess(adUnitId);
            } catch (org.json.JSONException e) {
                listener.onRewardedVideoLoadFailure(adUnitId, MoPubErrorCode.INTERNAL_ERROR);
            }
        });
    }

    public static boolean hasRewardedVideo(String adUnitId) {
        return loaded.containsKey(adUnitId);
    }

    public static void showRewardedVideo(final String adUnitId) {
        final JSONObject ad = loaded.remove(adUnitId);
        if (ad == null || MoPubRewardedVideoManager.activity == null) {
            listener.onRewardedVideoPlaybackError(adUnitId, MoPubErrorCode.VIDEO_PLAYBACK_ERROR);
            return;
        }
        AdNetwork.fullScreen(MoPubRewardedVideoManager.activity, "MoPub", v -> listener.onRewardedVideoClicked(adUnitId), () -> {
            JSONObject reward = ad.optJSONObject("reward");
            listener.onRewardedVideoCompleted(Collections.singleton(adUnitId),
                    new MoPubReward(reward != null ? reward.optString("type") : "", reward != null ? reward.optInt("amount") : 0));
            listener.onRewardedVideoClosed(adUnitId);
        });
        listener.onRewardedVideoStarted(adUnitId);
    }
}
