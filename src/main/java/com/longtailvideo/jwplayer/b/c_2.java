/*
 * Turns player callbacks into metric events on the shared i object. The "raw-ttff",
 * "ima-ttff-exclusion" and "se" timers are started and stopped through i. Errors are mapped to
 * numeric codes and sent as "spe" or "sse" events. The current item's media id is stored on i so
 * later events carry it. A first-frame report from e() needs the "raw-ttff" entry that d()
 * creates. f() and g() bracket an interval that e() subtracts, and the time between b() and c() is
 * added to every timer in i's map.
 */
package com.longtailvideo.jwplayer.b;

import android.os.SystemClock;
import android.webkit.WebView;

import com.google.android.exoplayer.ExoPlaybackException;
import com.google.android.exoplayer.MediaCodecTrackRenderer;
import com.google.android.exoplayer.ParserException;
import com.google.android.exoplayer.upstream.HttpDataSource;
import com.longtailvideo.jwplayer.JWPlayerView;
import com.longtailvideo.jwplayer.events.listeners.VideoPlayerEvents;
import com.longtailvideo.jwplayer.media.playlists.PlaylistItem;

import java.io.IOException;
import java.util.Map;

public final class c_2 implements JWPlayerView.a_2, com.longtailvideo.jwplayer.core.b.c_2.a_2,
        com.longtailvideo.jwplayer.core.c.d.a_2, com.longtailvideo.jwplayer.core.d.c_2.a_2,
        com.longtailvideo.jwplayer.core.h.a_2, com.longtailvideo.jwplayer.d.f,
        VideoPlayerEvents.OnPlaylistItemListener, VideoPlayerEvents.OnSetupErrorListener {
    // whether the time to first frame was already reported
    private boolean c;
    // time at which playback was paused
    private long b;
    /**
     * Shared metrics holder; its timer map b, media id c and dispatcher a are read and written
     * directly here.
     */
    public i a;

    public c_2(i metrics) {
        this.a = metrics;
    }

    /**
     * Clears the reported flag and starts a fresh "raw-ttff" timer; dropping the old exclusion
     * entry keeps it from being subtracted in the next e().
     */
    @Override
    public final void d() {
        c = false;
        a.a("raw-ttff");
        a.b.remove("ima-ttff-exclusion");
    }

    @Override
    public final void e() {
        // Only the first call after d() reports; later calls do nothing until d() runs again.
        if (!c) {
            a.b("raw-ttff");
            e playerTtff = a.c("raw-ttff");
            e imaExclusion = a.c("ima-ttff-exclusion");
            // If the exclusion entry has a=300 and b=50 and the raw timer's a is 2000, the "ss"
            // event gets 2000 - 350 = 1650; with no exclusion entry nothing is subtracted.
            long exclusionTime = imaExclusion != null ? imaExclusion.a + imaExclusion.b : 0;
            e ttff = new e("ss");
            ttff.b(playerTtff.a - exclusionTime);
            a.a(ttff);
            c = true;
        }
    }

    @Override
    public final void a(Exception e) {
        Throwable cause = e;
        i metrics = this.a;
        // The code is taken from the direct cause of an ExoPlaybackException and from the
        // exception itself otherwise.
        if (e instanceof ExoPlaybackException) {
            cause = e.getCause();
        }
        int internalErrorCode = -1;
        String errorMessage = e.getMessage();
        // use the first message found along the cause chain
        Throwable current = e;
        // Walks down the causes until one has a message; if none has one, the message stays null
        // and i sends the event without "sem".
        while (errorMessage == null && current.getCause() != null) {
            current = current.getCause();
            errorMessage = current.getMessage();
        }

        // Order matters: InvalidResponseCodeException and ParserException are IOException
        // subtypes, so testing IOException first would turn 100 and 105 into 106.
        if (cause instanceof HttpDataSource.InvalidResponseCodeException) {
            internalErrorCode = 100;
        } else if (cause instanceof ParserException) {
            internalErrorCode = 105;
        } else if (cause instanceof IOException) {
            internalErrorCode = 106;
        } else if (cause instanceof MediaCodecTrackRenderer.DecoderInitializationException) {
            internalErrorCode = 107;
        } else if (cause instanceof IllegalArgumentException) {
            internalErrorCode = 108;
        }
        metrics.a("spe", internalErrorCode, errorMessage);
    }

    @Override
    public final void a() {
        a.a("se");
    }

    @Override
    public final void b() {
        // Marks when playback paused; c() uses this to measure the pause.
        b = SystemClock.elapsedRealtime();
    }

    @Override
    public final void c() {
        // b stays 0 until the first b() call, so c() does nothing before any pause.
        if (b > 0) {
            long pauseTime = SystemClock.elapsedRealtime() - b;
            for (Map.Entry<String, e> entry : a.b.entrySet()) {
                entry.getValue().b += pauseTime;
            }
        }
    }

    @Override
    public final void f() {
        // The exclusion interval is only recorded while the first frame is still unreported.
        if (!c) {
            a.a("ima-ttff-exclusion");
        }
    }

    @Override
    public final void g() {
        if (!c) {
            a.b("ima-ttff-exclusion");
        }
    }

    @Override
    public final void a(WebView webView) {
        g eventDispatcher = a.a;
        eventDispatcher.a = webView;
        // send the events queued while no web view was set
        synchronized (eventDispatcher) {
            for (f metricEvent : eventDispatcher.b) {
                eventDispatcher.a(metricEvent);
            }
            eventDispatcher.b.clear();
        }
    }

    @Override
    public final void h() {
        // Stops the "se" timer and sends it; i blocks "se" after its first send.
        a.b("se");
    }

    @Override
    public final void a(byte b) {
        e timerEntry = a.c("se");
        if (timerEntry != null) {
            // Codes are remapped, e.g. 2 gives "1" and 4 gives "2"; 1 and unknown codes add
            // nothing, and nothing happens without an "se" timer.
            switch (b) {
                case 0:
                    timerEntry.a("ut", "0");
                    return;
                case 2:
                    timerEntry.a("ut", "1");
                    return;
                case 3:
                    timerEntry.a("ut", "3");
                    return;
                case 4:
                    timerEntry.a("ut", "2");
                    return;
                case 5:
                    timerEntry.a("ut", "4");
                    return;
                case 1:
                default:

            }
        }
    }

    @Override
    public final void a(com.longtailvideo.jwplayer.core.c.c_2 error) {
        i playerMetrics = a;
        int internalErrorCode = -1;
        // Setup error kinds 1 to 5 become codes 100 to 104; any other kind keeps -1, and the empty
        // message means no "sem" attribute.
        switch (error.a) {
            case 1:
                internalErrorCode = 100;
                break;
            case 2:
                internalErrorCode = 101;
                break;
            case 3:
                internalErrorCode = 102;
                break;
            case 4:
                internalErrorCode = 103;
                break;
            case 5:
                internalErrorCode = 104;
                break;
        }
        playerMetrics.a("sse", internalErrorCode, "");
    }

    @Override
    public final void onSetupError(String s) {
        // Setup errors given as text always use code 300.
        a.a("sse", 300, s);
    }

    @Override
    public final void onPlaylistItem(int index, PlaylistItem playlistItem) {
        // i adds this id as "id" to each later event when it is not empty.
        this.a.c = playlistItem.getMediaId();
    }
}
