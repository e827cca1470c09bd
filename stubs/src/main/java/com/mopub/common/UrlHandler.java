/*
 * Stand-in for the MoPub SDK (com.mopub), members the code calls only: a load asks the local ad server
 * whether the ad unit has an ad (stubs.ads) and answers the listener; a filled ad is a plain
 * placeholder view, or its native assets.
 */
package com.mopub.common;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

/** Opens a link of an ad: the system shows it. */
public final class UrlHandler {
    private UrlHandler() {
    }

    public void handleUrl(Context context, String url) {
        try {
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        } catch (ActivityNotFoundException e) {
            // nothing opens the link
        }
    }

    public static final class Builder {
        public Builder withSupportedUrlActions(UrlAction first, UrlAction... others) {
            return this;
        }

        public UrlHandler build() {
            return new UrlHandler();
        }
    }
}
