/*
 * Stand-in for the Interactive Media Ads SDK v3 (com.google.ads.interactivemedia.v3; not served): an
 * ads request fetches its VAST tag over HTTP and plays the linear ad it finds as one pre-roll through
 * the host's VideoAdPlayer, reporting the IMA events and firing the ad's impression URLs.
 */
package com.google.ads.interactivemedia.v3.api;

import android.view.ViewGroup;

import com.google.ads.interactivemedia.v3.api.player.VideoAdPlayer;

public class AdDisplayContainer {
    private VideoAdPlayer player;
    private ViewGroup adContainer;

    AdDisplayContainer() {
    }

    public void setPlayer(VideoAdPlayer player) {
        this.player = player;
    }

    public VideoAdPlayer getPlayer() {
        return player;
    }

    public void setAdContainer(ViewGroup adContainer) {
        this.adContainer = adContainer;
    }

    public ViewGroup getAdContainer() {
        return adContainer;
    }
}
