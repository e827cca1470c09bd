package com.longtailvideo.jwplayer.events;

/** An ad was paused. */
public class AdPauseEvent {
}
