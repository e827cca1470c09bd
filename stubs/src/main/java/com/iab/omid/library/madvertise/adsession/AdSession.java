/*
 * Stand-in for the OMID partner library (com.iab.omid.library.madvertise, not served): it keeps the
 * session state the SDK drives and measures nothing.
 */
package com.iab.omid.library.madvertise.adsession;

import android.view.View;

import java.util.ArrayList;
import java.util.List;

public final class AdSession {
    final AdSessionConfiguration configuration;
    private View adView;
    private final List<View> obstructions = new ArrayList<>();
    boolean started;
    boolean finished;

    private AdSession(AdSessionConfiguration configuration) {
        this.configuration = configuration;
    }

    public static AdSession createAdSession(AdSessionConfiguration configuration, AdSessionContext context) {
        if (!com.iab.omid.library.madvertise.Omid.isActive()) {
            throw new IllegalStateException("Method called before OM SDK activation");
        }
        if (configuration == null || context == null) {
            throw new IllegalArgumentException("Configuration and context are required");
        }
        return new AdSession(configuration);
    }

    public void registerAdView(View view) {
        if (!finished) {
            adView = view;
        }
    }

    public void addFriendlyObstruction(View view) {
        if (!finished && !obstructions.contains(view)) {
            obstructions.add(view);
        }
    }

    public void start() {
        if (!finished) {
            started = true;
        }
    }

    public void finish() {
        finished = true;
        adView = null;
        obstructions.clear();
    }
}
