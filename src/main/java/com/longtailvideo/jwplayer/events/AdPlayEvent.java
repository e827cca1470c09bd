package com.longtailvideo.jwplayer.events;

/** An ad started or resumed playing. */
public class AdPlayEvent {
}
