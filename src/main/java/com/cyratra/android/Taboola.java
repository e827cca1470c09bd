package com.cyratra.android;

import android.content.Context;

import com.cyratra.android.global_components.GlobalComponents;
import com.cyratra.android.global_components.config.ConfigManager;
import com.cyratra.android.integration_verifier.IntegrationVerifier;
import com.cyratra.android.utils.Logger;

/**
 * The widget SDK's entry point. init() needs the context that TaboolaJs.init gave the shared parts;
 * it sets up the configuration of the publisher and the integration verifier.
 */
public class Taboola {

    private static final Taboola impl = new Taboola();

    private ConfigManager configManager;
    private IntegrationVerifier integrationVerifier;

    public static void init(PublisherInfo publisherInfo) {
        impl.initialize(publisherInfo);
    }

    public static Taboola getTaboolaImpl() {
        return impl;
    }

    private synchronized void initialize(PublisherInfo publisherInfo) {
        GlobalComponents components = GlobalComponents.getInstance();
        Context context = components.getContext();
        if (context == null) {
            Logger.error("Taboola", "init | no context: call TaboolaJs.getInstance().init(context) first");
            return;
        }
        if (configManager == null) {
            configManager = new ConfigManager(components.getNetworkManager(),
                    components.getGlobalUncaughtExceptionHandler(), components.getEventsManager());
            configManager.loadCachedConfig();
            integrationVerifier = new IntegrationVerifier(components.getNetworkManager());
        }
        configManager.setPublisher(publisherInfo.getPublisherName());
        integrationVerifier.getSessionData().setPublisherId(publisherInfo.getPublisherName());
    }

    /**
     * @return the configuration, null before init
     */
    public ConfigManager getConfigManager() {
        return configManager;
    }

    /**
     * @return the verifier, null before init
     */
    public IntegrationVerifier getIntegrationVerifier() {
        return integrationVerifier;
    }
}
