/*
 * Stand-in for the Google Cast SDK (com.google.android.gms.cast, not served), types and members the
 * cast code calls only. A cast device can't be had: they describe the simulated receiver of the
 * companion library stand-in.
 */
package com.google.android.gms.cast;

/** The receiver's player state. */
public class MediaStatus {
    public static final int PLAYER_STATE_IDLE = 1;
    public static final int PLAYER_STATE_PLAYING = 2;
    public static final int PLAYER_STATE_PAUSED = 3;
    public static final int IDLE_REASON_NONE = 0;
    public static final int IDLE_REASON_FINISHED = 1;
    private final int playerState;
    private final int idleReason;

    public MediaStatus(int playerState, int idleReason) {
        this.playerState = playerState;
        this.idleReason = idleReason;
    }

    public int getPlayerState() {
        return playerState;
    }

    public int getIdleReason() {
        return idleReason;
    }
}
