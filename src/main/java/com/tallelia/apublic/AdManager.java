package com.tallelia.apublic;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import kotlin.jvm.functions.Function0;

/**
 * The app's gate for ad requests: nothing asks for an ad before the app has started its ads (init);
 * what asks earlier runs then.
 */
public final class AdManager {

    private static Context context;
    private static final List<Function0<?>> waiting = new ArrayList<>();

    private AdManager() {
    }

    public static void init(Context context) {
        List<Function0<?>> ready;
        synchronized (AdManager.class) {
            AdManager.context = context.getApplicationContext();
            ready = new ArrayList<>(waiting);
            waiting.clear();
        }
        for (Function0<?> block : ready) {
            block.invoke();
        }
    }

    /** Runs the block now when the ads are started, else once they are. */
    public static void runIfAllowed(Function0<?> block) {
        synchronized (AdManager.class) {
            if (context == null) {
                waiting.add(block);
                return;
            }
        }
        block.invoke();
    }

    /** Ads are off until the app has started them. */
    public static boolean isDisabled() {
        return context == null;
    }
}
