package com.longtailvideo.jwplayer.license;

import com.longtailvideo.jwplayer.license.a.a_2;

/**
 * The player's licence. The app holds no licence key, so its edition is the one a missing key gives:
 * INVALID, valid through no date.
 */
public class LicenseData {

    public a_2 getEdition() {
        return a_2.INVALID;
    }

    /** The end of the licence in ms since the epoch; 0 when it states none. */
    public long getValidThrough() {
        return 0;
    }
}
