/*
 * Stand-in for the Smart AdServer SDK (com.smartadserver.android), members the adapters and the bidder
 * call only: a load asks the local ad server whether the placement's format has an ad, a bid asks its
 * bid (stubs.ads), and the listener hears the answer; a filled ad is a plain placeholder view, or its
 * native assets.
 */
package com.smartadserver.android.library.util;

import android.content.Context;

import com.smartadserver.android.coresdk.util.SCSConfiguration;

/** The SDK's one configuration: the site (or network) it serves. */
public class SASConfiguration extends SCSConfiguration {
    private static final SASConfiguration INSTANCE = new SASConfiguration();
    private int siteId;
    private boolean logging;

    public static SASConfiguration getSharedInstance() {
        return INSTANCE;
    }

    public void configure(Context context, int siteId) {
        if (siteId <= 0) {
            throw new ConfigurationException("Invalid site id: " + siteId);
        }
        this.siteId = siteId;
    }

    public boolean isConfigured() {
        return siteId > 0;
    }

    public void setLoggingEnabled(boolean enabled) {
        logging = enabled;
    }
}
