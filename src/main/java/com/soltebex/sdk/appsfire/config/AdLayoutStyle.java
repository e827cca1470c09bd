package com.soltebex.sdk.appsfire.config;

/**
 * Density of a Sashimi banner: minimal, or extended with larger icon and texts.
 */
public enum AdLayoutStyle {
    MINIMALE, EXTENDED
}
