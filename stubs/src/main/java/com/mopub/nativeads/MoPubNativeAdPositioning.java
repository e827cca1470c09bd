/*
 * Stand-in for the MoPub native ads SDK (an ad service, not rebuilt): the recycler adapter passes the
 * app's own rows through unchanged and its ad requests go unanswered (no fill), which it logs.
 */
package com.mopub.nativeads;

import java.util.ArrayList;
import java.util.List;

public final class MoPubNativeAdPositioning {
    private MoPubNativeAdPositioning() {
    }

    public static MoPubClientPositioning clientPositioning() {
        return new MoPubClientPositioning();
    }

    public static MoPubServerPositioning serverPositioning() {
        return new MoPubServerPositioning();
    }

    /** Ads at positions the app fixes. */
    public static final class MoPubClientPositioning {
        private final List<Integer> fixedPositions = new ArrayList<>();

        public MoPubClientPositioning addFixedPosition(int position) {
            fixedPositions.add(position);
            return this;
        }
    }

    /** Ads at positions the ad server gives. */
    public static final class MoPubServerPositioning {
    }
}
