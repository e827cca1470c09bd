package com.soltebex;

import android.content.Context;

import com.soltebex.bootstrap.AnalyticsSendThread;
import com.soltebex.bootstrap.ConfigLoader;
import com.soltebex.config.AdConfig;
import com.soltebex.sdk.perf.listeners.OmidManager;
import com.soltebex.util.DeviceInfo;
import com.soltebex.util.HttpResponse2;
import com.soltebex.util.Logger;
import com.soltebex.util.PerfSettings;
import com.soltebex.util.SessionRequester;
import com.soltebex.vendor.VendorRegistry;

/**
 * The SDK's entry point. initialize() loads the app's dispatcher configuration once, then starts the
 * vendors, viewability measurement and analytics.
 */
public class SolteBexFactory {

    private static final String TAG = "SolteBexFactory";
    private static ConfigLoader configLoader;

    /**
     * Loads the dispatcher configuration of an app id; later calls do nothing while a load runs or
     * after one succeeded.
     */
    public static synchronized void initialize(Context context, String appId) {
        if (configLoader != null) {
            return;
        }
        final Context application = context.getApplicationContext();
        // "0": the app holds no configuration that is still valid
        configLoader = new ConfigLoader(application, appId, "0");
        configLoader.load(new ConfigLoader.ConfigLoadListener() {
            @Override
            public void onLoaded(HttpResponse2 response, String configId) {
                PerfSettings settings = new PerfSettings(application);
                settings.setDispatcher(response.getBody());
                Logger.enabled = settings.isDebugEnabled();
                AdConfig.enabled = true;
                VendorRegistry.getInstance().init(application);
                VendorRegistry.getInstance().setDebugMode(settings.isDebugEnabled());
                OmidManager.getInstance().activate(application);
                new AnalyticsSendThread(SessionRequester.getInstance(), new DeviceInfo(), application).start();
                Logger.debug(TAG, "Configuration " + configId + " loaded");
            }

            @Override
            public void onFailed(Exception exception) {
                Logger.error(TAG, "Configuration not loaded: " + exception.getMessage());
                synchronized (SolteBexFactory.class) {
                    configLoader = null;
                }
            }
        });
    }
}
