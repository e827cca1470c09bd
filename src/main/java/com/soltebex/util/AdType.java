package com.soltebex.util;

/**
 * Format an adapter is asked for.
 */
public enum AdType {
    SolteBexTypeBanner, SolteBexTypeInterstitial, SolteBexTypeInfeed, SolteBexTypeNative, SolteBexTypeVideo
}
