/*
 * Stand-in for the Interactive Media Ads SDK v3 (com.google.ads.interactivemedia.v3; not served): an
 * ads request fetches its VAST tag over HTTP and plays the linear ad it finds as one pre-roll through
 * the host's VideoAdPlayer, reporting the IMA events and firing the ad's impression URLs.
 */
package com.google.ads.interactivemedia.v3.api;

public interface Ad {
    String getContentType();

    boolean isLinear();

    String getTitle();

    AdPodInfo getAdPodInfo();
}
