package com.soltebex.util;

/**
 * What a native ad promotes: content or an app to install.
 */
public enum MNGDisplayType {
    MNGDisplayTypeContent, MNGDisplayTypeAppInstall
}
