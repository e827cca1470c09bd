package com.longtailvideo.jwplayer.events.listeners;

import com.longtailvideo.jwplayer.events.AdCompleteEvent;
import com.longtailvideo.jwplayer.events.AdPauseEvent;
import com.longtailvideo.jwplayer.events.AdPlayEvent;

public interface AdvertisingEvents {

    interface OnAdCompleteListener {
        void onAdComplete(String tag);
    }

    interface OnAdErrorListener {
        void onAdError(String tag, String message);
    }

    interface OnAdSkippedListener {
        void onAdSkipped(String tag);
    }

    interface OnAdPlayListenerV2 {
        void onAdPlay(AdPlayEvent event);
    }

    interface OnAdPauseListenerV2 {
        void onAdPause(AdPauseEvent event);
    }

    interface OnAdCompleteListenerV2 {
        void onAdComplete(AdCompleteEvent event);
    }
}
