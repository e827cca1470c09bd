package io.didomi.sdk.tcf;

import io.didomi.sdk.config.RemoteConfig;

/**
 * Creates the consent storage strategy matching the configured IAB version.
 */
public class ConsentStrategyFactory {
    /**
     * Creates a new instance of the strategy based on a RemoteConfig instance
     */
    public static IabConsentStore create(RemoteConfig remoteConfig) {
        // A disabled IAB setting takes precedence over the version. An enabled config with any
        // version other than 2 falls back to TCF v1.
        if (!remoteConfig.getApp().getVendors().getIab().isEnabled()) {
            return new IabDisabledStorage();
        } else if (remoteConfig.getApp().getVendors().getIab().isVersion(2)) {
            return new TcfV2Repository();
        } else {
            return new IabTcfV1ConsentStore();
        }
    }
}
