package com.cyratra.android.global_components;

import android.content.Context;

import com.cyratra.android.global_components.eventsmanager.EventsManager;
import com.cyratra.android.global_components.gueh.GlobalUncaughtExceptionHandler;
import com.cyratra.android.global_components.network.NetworkManager;

/**
 * The SDK's shared parts, set up once with the application context.
 */
public class GlobalComponents {

    private static final GlobalComponents instance = new GlobalComponents();

    private Context context;
    private NetworkManager networkManager;
    private EventsManager eventsManager;
    private GlobalUncaughtExceptionHandler globalUncaughtExceptionHandler;

    public static GlobalComponents getInstance() {
        return instance;
    }

    /**
     * Later calls keep the parts made by the first.
     */
    public synchronized void init(Context context) {
        if (this.context != null) {
            return;
        }
        this.context = context.getApplicationContext();
        networkManager = new NetworkManager();
        eventsManager = new EventsManager();
        globalUncaughtExceptionHandler = new GlobalUncaughtExceptionHandler();
    }

    public Context getContext() {
        return context;
    }

    public NetworkManager getNetworkManager() {
        return networkManager;
    }

    public EventsManager getEventsManager() {
        return eventsManager;
    }

    public GlobalUncaughtExceptionHandler getGlobalUncaughtExceptionHandler() {
        return globalUncaughtExceptionHandler;
    }
}
