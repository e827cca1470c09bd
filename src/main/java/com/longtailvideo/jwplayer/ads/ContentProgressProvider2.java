package com.longtailvideo.jwplayer.ads;

import com.google.ads.interactivemedia.v3.api.player.ContentProgressProvider;
import com.google.ads.interactivemedia.v3.api.player.VideoProgressUpdate;
import com.longtailvideo.jwplayer.core.playback.LocalPlayerItem;

/**
 * The content's progress for the ads; not ready while an ad plays or the duration is unknown.
 */
public final class ContentProgressProvider2 implements ContentProgressProvider {
    public JwVideoAdPlayer adPlayer;
    private final LocalPlayerItem content;

    public ContentProgressProvider2(LocalPlayerItem content) {
        this.content = content;
    }

    @Override
    public VideoProgressUpdate getContentProgress() {
        long duration = content.getDuration();
        if ((adPlayer != null && adPlayer.adActive) || duration <= 0) {
            return VideoProgressUpdate.VIDEO_TIME_NOT_READY;
        }
        return new VideoProgressUpdate(content.getPosition(), duration);
    }
}
