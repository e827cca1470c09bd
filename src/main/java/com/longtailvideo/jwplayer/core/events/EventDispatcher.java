package com.longtailvideo.jwplayer.core.events;

import com.longtailvideo.jwplayer.core.PlayerState;
import com.longtailvideo.jwplayer.events.AdCompleteEvent;
import com.longtailvideo.jwplayer.events.AdPauseEvent;
import com.longtailvideo.jwplayer.events.AdPlayEvent;
import com.longtailvideo.jwplayer.events.listeners.AdvertisingEvents;
import com.longtailvideo.jwplayer.events.listeners.VideoPlayerEvents;
import com.longtailvideo.jwplayer.media.playlists.PlaylistItem;

import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

/**
 * The player's listeners, one set per event, and the calls that tell them.
 */
public class EventDispatcher {
    private final Set<VideoPlayerEvents.OnPlaylistItemListener> playlistItem = new CopyOnWriteArraySet<>();
    private final Set<VideoPlayerEvents.OnSetupErrorListener> setupError = new CopyOnWriteArraySet<>();
    private final Set<VideoPlayerEvents.OnFullscreenListener> fullscreen = new CopyOnWriteArraySet<>();
    private final Set<VideoPlayerEvents.OnPlayListener> play = new CopyOnWriteArraySet<>();
    private final Set<VideoPlayerEvents.OnPauseListener> pause = new CopyOnWriteArraySet<>();
    private final Set<VideoPlayerEvents.OnCompleteListener> complete = new CopyOnWriteArraySet<>();
    private final Set<AdvertisingEvents.OnAdCompleteListener> adComplete = new CopyOnWriteArraySet<>();
    private final Set<AdvertisingEvents.OnAdErrorListener> adError = new CopyOnWriteArraySet<>();
    private final Set<AdvertisingEvents.OnAdSkippedListener> adSkipped = new CopyOnWriteArraySet<>();
    private final Set<AdvertisingEvents.OnAdPlayListenerV2> adPlay = new CopyOnWriteArraySet<>();
    private final Set<AdvertisingEvents.OnAdPauseListenerV2> adPause = new CopyOnWriteArraySet<>();
    private final Set<AdvertisingEvents.OnAdCompleteListenerV2> adCompleteV2 = new CopyOnWriteArraySet<>();

    public void addListener(VideoPlayerEvents.OnPlaylistItemListener listener) {
        playlistItem.add(listener);
    }

    public void removeListener(VideoPlayerEvents.OnPlaylistItemListener listener) {
        playlistItem.remove(listener);
    }

    public void addListener(VideoPlayerEvents.OnSetupErrorListener listener) {
        setupError.add(listener);
    }

    public void addListener(VideoPlayerEvents.OnFullscreenListener listener) {
        fullscreen.add(listener);
    }

    public void addListener(VideoPlayerEvents.OnPlayListener listener) {
        play.add(listener);
    }

    public void addListener(VideoPlayerEvents.OnPauseListener listener) {
        pause.add(listener);
    }

    public void addListener(VideoPlayerEvents.OnCompleteListener listener) {
        complete.add(listener);
    }

    public void addListener(AdvertisingEvents.OnAdCompleteListener listener) {
        adComplete.add(listener);
    }

    public void removeListener(AdvertisingEvents.OnAdCompleteListener listener) {
        adComplete.remove(listener);
    }

    public void addListener(AdvertisingEvents.OnAdErrorListener listener) {
        adError.add(listener);
    }

    public void removeListener(AdvertisingEvents.OnAdErrorListener listener) {
        adError.remove(listener);
    }

    public void addListener(AdvertisingEvents.OnAdSkippedListener listener) {
        adSkipped.add(listener);
    }

    public void removeListener(AdvertisingEvents.OnAdSkippedListener listener) {
        adSkipped.remove(listener);
    }

    public void addListener(AdvertisingEvents.OnAdPlayListenerV2 listener) {
        adPlay.add(listener);
    }

    public void addListener(AdvertisingEvents.OnAdPauseListenerV2 listener) {
        adPause.add(listener);
    }

    public void addListener(AdvertisingEvents.OnAdCompleteListenerV2 listener) {
        adCompleteV2.add(listener);
    }

    public void playlistItem(int index, PlaylistItem item) {
        for (VideoPlayerEvents.OnPlaylistItemListener listener : playlistItem) {
            listener.onPlaylistItem(index, item);
        }
    }

    public void setupError(String message) {
        for (VideoPlayerEvents.OnSetupErrorListener listener : setupError) {
            listener.onSetupError(message);
        }
    }

    public void fullscreen(boolean on) {
        for (VideoPlayerEvents.OnFullscreenListener listener : fullscreen) {
            listener.onFullscreen(on);
        }
    }

    public void play(PlayerState oldState) {
        for (VideoPlayerEvents.OnPlayListener listener : play) {
            listener.onPlay(oldState);
        }
    }

    public void pause(PlayerState oldState) {
        for (VideoPlayerEvents.OnPauseListener listener : pause) {
            listener.onPause(oldState);
        }
    }

    public void complete() {
        for (VideoPlayerEvents.OnCompleteListener listener : complete) {
            listener.onComplete();
        }
    }

    public void adPlay() {
        for (AdvertisingEvents.OnAdPlayListenerV2 listener : adPlay) {
            listener.onAdPlay(new AdPlayEvent());
        }
    }

    public void adPause() {
        for (AdvertisingEvents.OnAdPauseListenerV2 listener : adPause) {
            listener.onAdPause(new AdPauseEvent());
        }
    }

    public void adComplete(String tag) {
        for (AdvertisingEvents.OnAdCompleteListener listener : adComplete) {
            listener.onAdComplete(tag);
        }
        for (AdvertisingEvents.OnAdCompleteListenerV2 listener : adCompleteV2) {
            listener.onAdComplete(new AdCompleteEvent());
        }
    }

    public void adSkipped(String tag) {
        for (AdvertisingEvents.OnAdSkippedListener listener : adSkipped) {
            listener.onAdSkipped(tag);
        }
    }

    public void adError(String tag, String message) {
        for (AdvertisingEvents.OnAdErrorListener listener : adError) {
            listener.onAdError(tag, message);
        }
    }
}
