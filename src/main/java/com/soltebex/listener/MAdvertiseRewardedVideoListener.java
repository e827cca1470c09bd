package com.soltebex.listener;

import com.soltebex.models.MAdvertiseVideoReward;

public interface MAdvertiseRewardedVideoListener {
    void onRewardedVideoLoaded();

    void onRewardedVideoAppeared();

    void onRewardedVideoCompleted(MAdvertiseVideoReward reward);

    void onRewardedVideoError(Exception exception);

    void onRewardedVideoClicked();

    void onRewardedVideoClosed();
}
