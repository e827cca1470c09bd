package com.soltebex.sdk.perf.video;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.soltebex.sdk.perf.request.MNGRequestAdResponse;
import com.soltebex.sdk.perf.util.DisplayUtils;
import com.soltebex.sdk.perf.video.util.VideoPlayerView;
import com.soltebex.sdk.perf.view.BannerAdView;

import java.io.IOException;

/**
 * A video ad (format "video"): the response's video in a player; loaded once the video is ready,
 * a tap opens the click URL.
 */
public class VideoAdView extends FrameLayout {

    private VideoPlayerView player;
    private BannerAdView.BannerAdViewListener listener;

    public VideoAdView(Context context, MNGRequestAdResponse adResponse, BannerAdView.BannerAdViewListener listener) {
        this(context, adResponse, listener, false);
    }

    /**
     * @param isPreBid an ad rendered for a bid (as for web ads; plays the same)
     */
    public VideoAdView(Context context, final MNGRequestAdResponse adResponse, BannerAdView.BannerAdViewListener listener, boolean isPreBid) {
        super(context);
        this.listener = listener;
        player = new VideoPlayerView(context, adResponse.getVideoSettings(), adResponse.getBackgroundColor());
        addView(player, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        player.setVideoListener(new VideoPlayerView.VideoListener() {
            @Override
            public void videoPrepared() {
                if (VideoAdView.this.listener != null) {
                    VideoAdView.this.listener.onLoaded();
                }
                if (adResponse.getVideoSettings().isAutoPlay()) {
                    player.play();
                }
            }

            @Override
            public void videoClicked() {
                DisplayUtils.openClickUrl(adResponse.getUrlClick(), adResponse.getClickType(), getContext());
                if (VideoAdView.this.listener != null) {
                    VideoAdView.this.listener.onClicked();
                }
            }

            @Override
            public void videoPlay(boolean isAutoPlay) {
            }

            @Override
            public void videoResumed() {
            }

            @Override
            public void videoProgress(int currentMilli) {
            }

            @Override
            public void videoPaused() {
            }

            @Override
            public void videoCompleted() {
            }

            @Override
            public void videoError() {
                if (VideoAdView.this.listener != null) {
                    VideoAdView.this.listener.onError("Video error");
                }
            }
        });
        String url = adResponse.getVideoUrl() != null ? adResponse.getVideoUrl()
                : adResponse.hasVideoUrls() ? adResponse.getVideoUrls()[0] : null;
        try {
            if (url == null) {
                throw new IOException("no video");
            }
            player.setMediaData(url);
        } catch (IOException e) {
            if (listener != null) {
                listener.onError("Video error: " + e.getMessage());
            }
        }
    }

    public void release() {
        listener = null;
        if (player != null) {
            player.release();
            player = null;
        }
    }

    public void destroy() {
        release();
        removeAllViews();
    }
}
