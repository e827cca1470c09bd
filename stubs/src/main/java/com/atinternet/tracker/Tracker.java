/*
 * Stand-in for the AT Internet tracker (not served; its collection servers aren't named in the code):
 * each hit that the tracker would send is built from the site's settings and written to the Android
 * log under the tag "ATInternet".
 */
package com.atinternet.tracker;

import android.content.Context;
import android.util.Log;

import java.util.HashMap;

public class Tracker {
    private final HashMap<String, Object> config;

    public Tracker(Context context, HashMap<String, Object> config) {
        this.config = new HashMap<>(config);
    }

    public Screens Screens() {
        return new Screens(this);
    }

    public Gestures Gestures() {
        return new Gestures(this);
    }

    public SelfPromotions SelfPromotions() {
        return new SelfPromotions(this);
    }

    /** Sends one hit: the site's id with the hit's own parameters. */
    void send(String parameters) {
        Log.i("ATInternet", "hit s=" + config.get("site") + "&" + parameters);
    }
}
