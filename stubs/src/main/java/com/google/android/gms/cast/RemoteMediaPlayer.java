/*
 * Stand-in for the Google Cast SDK (com.google.android.gms.cast, not served), types and members the
 * cast code calls only. A cast device can't be had: they describe the simulated receiver of the
 * companion library stand-in.
 */
package com.google.android.gms.cast;

/** The receiver's player: where its stream is, from the clock while it plays. */
public class RemoteMediaPlayer {
    private final long durationMs;
    private long positionMs;
    private long playingSince = -1;

    public RemoteMediaPlayer(long startMs, long durationMs) {
        this.positionMs = startMs;
        this.durationMs = durationMs;
    }

    public long getApproximateStreamPosition() {
        return playingSince < 0 ? positionMs : positionMs + System.currentTimeMillis() - playingSince;
    }

    public long getStreamDuration() {
        return durationMs;
    }

    public void setPlaying(boolean playing) {
        positionMs = getApproximateStreamPosition();
        playingSince = playing ? System.currentTimeMillis() : -1;
    }

    public void seek(long toMs) {
        positionMs = toMs;
        if (playingSince >= 0) {
            playingSince = System.currentTimeMillis();
        }
    }
}
