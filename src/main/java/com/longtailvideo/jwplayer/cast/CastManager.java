package com.longtailvideo.jwplayer.cast;

import android.content.Context;
import android.view.Menu;
import android.view.MenuItem;

/**
 * The app's cast entry: initialized once with the application, then shared. Without a cast session
 * the route button stays hidden.
 */
public class CastManager {

    private static CastManager instance;

    private CastManager() {
    }

    public static synchronized void initialize(Context context) {
        if (instance == null) {
            instance = new CastManager();
        }
    }

    public static CastManager getInstance() {
        if (instance == null) {
            throw new IllegalStateException("CastManager.initialize(context) has not been called");
        }
        return instance;
    }

    /**
     * The menu's route button item; it shows only once a cast device can be chosen.
     */
    public MenuItem addMediaRouterButton(Menu menu, int menuResourceId) {
        MenuItem item = menu.findItem(menuResourceId);
        if (item != null) {
            item.setVisible(false);
        }
        return item;
    }
}
