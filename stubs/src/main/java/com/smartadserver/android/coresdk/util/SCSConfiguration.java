/*
 * Stand-in for the Smart AdServer SDK (com.smartadserver.android), members the adapters and the bidder
 * call only: a load asks the local ad server whether the placement's format has an ad, a bid asks its
 * bid (stubs.ads), and the listener hears the answer; a filled ad is a plain placeholder view, or its
 * native assets.
 */
package com.smartadserver.android.coresdk.util;

public class SCSConfiguration {
    /** A configuration that can't be used (unchecked, as callers may not catch it). */
    public static class ConfigurationException extends RuntimeException {
        public ConfigurationException(String message) {
            super(message);
        }
    }
}
