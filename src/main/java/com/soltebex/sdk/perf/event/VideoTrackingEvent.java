/*
 * Declares the eleven named video ad tracking events as lowercase enum constants.
 */
package com.soltebex.sdk.perf.event;

public enum VideoTrackingEvent {

    ad_session_in_progress,
    ad_session_not_started,
    error,
    user_close,
    completed,
    cancelled,
    stopped,
    pause,
    video_start,
    resumed,
    skipped
}
