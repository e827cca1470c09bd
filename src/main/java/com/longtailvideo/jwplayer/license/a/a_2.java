package com.longtailvideo.jwplayer.license.a;

/**
 * Editions of a player licence; INVALID is what a missing or unreadable key gives.
 */
public enum a_2 {
    FREE, PREMIUM, PLATINUM, ENTERPRISE, UNLIMITED, LEGACY_ADS, TRIAL, INVALID
}
