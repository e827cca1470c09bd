/*
 * Stand-in for the Interactive Media Ads SDK v3 (com.google.ads.interactivemedia.v3; not served): an
 * ads request fetches its VAST tag over HTTP and plays the linear ad it finds as one pre-roll through
 * the host's VideoAdPlayer, reporting the IMA events and firing the ad's impression URLs.
 */
package com.google.ads.interactivemedia.v3.api;

public class AdError extends Exception {

    public enum AdErrorCode {
        ADS_REQUEST_NETWORK_ERROR(1012), FAILED_TO_REQUEST_ADS(1005), UNKNOWN_AD_RESPONSE(1010),
        INTERNAL_ERROR(0), UNKNOWN_ERROR(900), INVALID_ARGUMENTS(1101), PLAYLIST_NO_CONTENT_TRACKING(1205),
        VAST_MEDIA_LOAD_TIMEOUT(402);

        final int number;

        AdErrorCode(int number) {
            this.number = number;
        }
    }

    private final AdErrorCode code;

    public AdError(AdErrorCode code, String message) {
        super(message);
        this.code = code;
    }

    public AdErrorCode getErrorCode() {
        return code;
    }

    public int getErrorCodeNumber() {
        return code.number;
    }
}
