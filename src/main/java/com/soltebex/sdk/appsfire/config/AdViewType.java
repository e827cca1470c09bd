package com.soltebex.sdk.appsfire.config;

/**
 * Shape of a Sashimi ad view: a banner strip or a square (medium rectangle).
 */
public enum AdViewType {
    BANNER, SQUARE
}
