/*
 * Combines one preferences setting from the loaded configuration with a caller-supplied flag.
 */
package io.didomi.sdk.ui;

import io.didomi.sdk.Log2;
import io.didomi.sdk.config.ConfigManager;

public class ConsentChecks {

    /**
     * Returns true when the preferences allow closing while consent is missing (true when absent)
     * or when force_flag is set. A null repository is logged and gives false. loadConfiguration
     * must have run first, since getRemoteConfig returns null before it.
     */
    public static boolean shouldRequireConsent(ConfigManager configurationRepository, boolean force_flag) {

        if (configurationRepository == null) {
            Log2.error("configurationRepository shouldn't be null.");
            return false;
        }

        return configurationRepository.getRemoteConfig().getPreferences().isCanCloseWhenConsentIsMissing() || force_flag;
    }

}
