/*
 * Stand-in for Google Mobile Ads (com.google.android.gms.ads, with DFP and custom events): an ad view
 * hands its request to the custom event class that a local mediation setting names for its ad unit
 * (stubs/src/main/resources/gma_mediation.json), as mediation would, and shows what that class loads.
 */
package com.google.android.gms.ads;

public class AdRequest {
    public static final int ERROR_CODE_INTERNAL_ERROR = 0;
    public static final int ERROR_CODE_INVALID_REQUEST = 1;
    public static final int ERROR_CODE_NETWORK_ERROR = 2;
    public static final int ERROR_CODE_NO_FILL = 3;
}
