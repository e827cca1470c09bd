/*
 * Holds global ad settings, a default timeout and an enabled switch, and builds dispatcher URLs by
 * appending a path to one fixed versioned base.
 */
package com.soltebex.config;

public class AdConfig {

    public static int defaultTimeout = 60;

    public static boolean enabled = false;

    public static class DispatcherUrls {
        private static final String DISPATCHER_BASE_V3 = "https://bidding.platform.example/v3.2.0/";
        public static String dispatcherUrl (String path) {
            return DISPATCHER_BASE_V3 + path;
        }
        /**
         * Event and ad-request URLs put a fixed segment between the base and the path.
         */
        public static String eventUrl (String path) {
            return DISPATCHER_BASE_V3 + "event/" + path;
        }

        public static String adRequestUrl (String path) {
            return DISPATCHER_BASE_V3 + "adrequest-adn/" + path;
        }
    }

}
