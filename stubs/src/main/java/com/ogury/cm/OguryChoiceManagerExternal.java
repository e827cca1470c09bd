/*
 * Stand-in for the Ogury SDKs (com.ogury.cm consent, com.ogury.ed ads, io.presage), members the adapter
 * calls only: a load asks the local ad server whether the ad unit has an ad (stubs.ads) and answers the
 * callback; a filled ad is a plain placeholder view.
 */
package com.ogury.cm;

import android.content.Context;

/** Consent given outside Ogury's own screens. */
public final class OguryChoiceManagerExternal {
    private OguryChoiceManagerExternal() {
    }

    public static final class TcfV2 {
        static String consentString;
        static Integer[] vendorIds;

        private TcfV2() {
        }

        public static void setConsent(Context context, String assetKey, String tcString, Integer[] nonIabVendorIds) {
            consentString = tcString;
            vendorIds = nonIabVendorIds;
        }
    }
}
