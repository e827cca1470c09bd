/*
 * Stand-in for the AT Internet tracker (not served; its collection servers aren't named in the code):
 * each hit that the tracker would send is built from the site's settings and written to the Android
 * log under the tag "ATInternet".
 */
package com.atinternet.tracker;

import android.content.Context;
import android.util.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class Tracker {
    private final HashMap<String, Object> config;
    private final List<MediaPlayer> players = new ArrayList<>();

    public Tracker(Context context, HashMap<String, Object> config) {
        this.config = new HashMap<>(config);
    }

    public Screens Screens() {
        return new Screens(this);
    }

    public Gestures Gestures() {
        return new Gestures(this);
    }

    public Players Players() {
        return new Players(this, players);
    }

    public SelfPromotions SelfPromotions() {
        return new SelfPromotions(this);
    }

    /** Sends one hit: the site's id with the hit's own parameters. */
    void send(String parameters) {
        Log.i("ATInternet", "hit s=" + config.get("site") + "&" + parameters);
    }
}
