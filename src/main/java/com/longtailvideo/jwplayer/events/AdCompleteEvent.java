package com.longtailvideo.jwplayer.events;

/** An ad played to its end. */
public class AdCompleteEvent {
}
