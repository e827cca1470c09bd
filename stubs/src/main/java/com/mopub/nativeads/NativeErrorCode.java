/*
 * Stand-in for the MoPub SDK (com.mopub), members the code calls only: a load asks the local ad server
 * whether the ad unit has an ad (stubs.ads) and answers the listener; a filled ad is a plain
 * placeholder view, or its native assets.
 */
package com.mopub.nativeads;

public enum NativeErrorCode {
    NETWORK_NO_FILL, INVALID_RESPONSE
}
