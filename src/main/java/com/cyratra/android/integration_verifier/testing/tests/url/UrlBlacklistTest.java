/*
 * Checks a crawling URL against a fixed list of substrings. On a match it stores a message
 * explaining why, which getMessage returns afterwards.
 */
package com.cyratra.android.integration_verifier.testing.tests.url;

public class UrlBlacklistTest {

    private static final String[] blacklist = {
            "example.com",
            "play.google.com",
            "market://details",
            "site.vendor.example"
    };

    private String message;

    public boolean isBlacklisted(String crawlingUrl) {

        for (int i = 0; i < blacklist.length; i++) {
            if (crawlingUrl.toLowerCase().contains(blacklist[i])) {

                if (isGooglePlayUrl(crawlingUrl)) {
                    message = String.format("Google Play page url detected, are you sure you meant to use (%s) as your url?", crawlingUrl);
                } else {
                    message = String.format("Crawling url (%s) is blacklisted.", crawlingUrl);
                }
                return true;
            }
        }
        return false;
    }

    private boolean isGooglePlayUrl(String crawlingUrl) {
        return crawlingUrl.toLowerCase().contains("play.google.com") ||
                crawlingUrl.toLowerCase().contains("market://details");
    }

    public String getMessage() {
        return message;
    }
}
