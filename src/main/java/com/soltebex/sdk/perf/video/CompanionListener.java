package com.soltebex.sdk.perf.video;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.soltebex.sdk.perf.request.MNGRequestAdResponse;
import com.soltebex.sdk.perf.util.DisplayUtils;
import com.soltebex.sdk.perf.vast.util.MNGCompanionAdConfiguration;
import com.soltebex.sdk.perf.vast.util.MNGTracker;
import com.soltebex.sdk.perf.vast.util.MNGVastConfiguration;
import com.soltebex.sdk.perf.vast.util.VastError;
import com.soltebex.sdk.perf.video.util.VideoPlayerView;

import java.util.List;

/**
 * Plays a VAST ad (despite the name, a view): its media file in a player, then its companion; fires
 * the impression, progress (start, quartiles, complete), pause, resume, mute, click and error
 * trackers, each once, through VastTracking.
 */
public class CompanionListener extends FrameLayout {

    /** What a VAST ad view reports; every method is optional. */
    public interface PlaceholderListener {
        default void onReady() {
        }

        default void onLoaded() {
        }

        default void onError(Exception error) {
        }

        default void onClicked() {
        }

        default void onCompanionClicked() {
        }

        default void onClosed() {
        }

        default void onOpened() {
        }

        default void onRedirected() {
        }
    }

    private final MNGRequestAdResponse adResponse;
    private final MNGVastConfiguration vast;
    private PlaceholderListener listener;
    private VideoPlayerView player;
    private int quartile;

    public CompanionListener(Context context, MNGRequestAdResponse adResponse, PlaceholderListener listener) {
        this(context, adResponse, listener, false);
    }

    /**
     * @param isPreBid an ad rendered for a bid (plays the same)
     */
    public CompanionListener(Context context, MNGRequestAdResponse adResponse, PlaceholderListener listener, boolean isPreBid) {
        super(context);
        this.adResponse = adResponse;
        this.vast = adResponse.getVastConfiguration();
        this.listener = listener;
        player = new VideoPlayerView(context, adResponse.getVideoSettings(), adResponse.getBackgroundColor());
        player.setVastConfiguration(vast, this);
        player.setVideoListener(createVideoListener());
        player.setVideoInfoListener(createInfoListener());
        addView(player, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        try {
            player.setMediaData(vast.getMediaFile().getUrl());
        } catch (Exception e) {
            fail(e);
        }
    }

    private void track(List<MNGTracker> trackers) {
        if (player != null) {
            VastTracking.getInstance().sendEvent(trackers, null, player.getMediaProgress(), vast.getMediaFile().getUrl(),
                    getContext(), String.valueOf(adResponse.getAdId()));
        }
    }

    private void fail(Exception error) {
        VastTracking.getInstance().sendEvent(vast.getErrorTrackers(), VastError.VAST_MEDIA_FILE_ERROR, null,
                vast.getMediaFile() != null ? vast.getMediaFile().getUrl() : null, getContext(), null);
        if (listener != null) {
            listener.onError(error);
        }
    }

    private VideoPlayerView.VideoListener createVideoListener() {
        return new VideoPlayerView.VideoListener() {
            @Override
            public void videoPrepared() {
                if (listener != null) {
                    listener.onReady();
                    listener.onLoaded();
                }
                if (adResponse.getVideoSettings().isAutoPlay()) {
                    player.play();
                }
            }

            @Override
            public void videoClicked() {
                track(vast.getVideoClickTrackers());
                String clickThrough = vast.getCreative() != null ? vast.getCreative().getClickThrough() : null;
                DisplayUtils.openClickUrl(clickThrough != null ? clickThrough : adResponse.getUrlClick(),
                        adResponse.getClickType(), getContext());
                if (listener != null) {
                    listener.onClicked();
                }
            }

            @Override
            public void videoPlay(boolean replay) {
                if (!replay) {
                    track(vast.getImpressionTrackers());
                    track(vast.getTrackingEvents("creativeView"));
                    track(vast.getTrackingEvents("start"));
                }
                if (listener != null) {
                    listener.onOpened();
                }
            }

            @Override
            public void videoResumed() {
                track(vast.getTrackingEvents("resume"));
            }

            @Override
            public void videoProgress(int currentMilli) {
                int duration = player != null ? player.getMediaDuration() : -1;
                if (duration <= 0) {
                    return;
                }
                String[] quartiles = {"firstQuartile", "midpoint", "thirdQuartile"};
                while (quartile < 3 && currentMilli >= duration * (quartile + 1) / 4) {
                    track(vast.getTrackingEvents(quartiles[quartile++]));
                }
            }

            @Override
            public void videoPaused() {
                track(vast.getTrackingEvents("pause"));
            }

            @Override
            public void videoCompleted() {
                track(vast.getTrackingEvents("complete"));
                if (listener != null) {
                    listener.onClosed();
                }
            }

            @Override
            public void videoError() {
                fail(new Exception("VAST media error"));
            }
        };
    }

    private VideoPlayerView.VideoInfoListener createInfoListener() {
        return new VideoPlayerView.VideoInfoListener() {
            @Override
            public void volumeChange(float newVolume) {
                track(vast.getTrackingEvents(newVolume == 0f ? "mute" : "unmute"));
            }

            @Override
            public void videoBufferStart() {
            }

            @Override
            public void videoBufferEnd() {
            }
        };
    }

    /** The end frame showed the companion. */
    public void onCompanionShown(MNGCompanionAdConfiguration companion) {
        track(companion.getViewTrackers());
    }

    /** A tap on the companion: its click trackers fire and its click-through opens. */
    public void onCompanionClicked(MNGCompanionAdConfiguration companion) {
        track(companion.getClickTrackers());
        DisplayUtils.openClickUrl(companion.getClickThrough(), adResponse.getClickType(), getContext());
        if (listener != null) {
            listener.onCompanionClicked();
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
