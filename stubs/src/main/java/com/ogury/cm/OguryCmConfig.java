/*
 * Stand-in for the Ogury SDKs (com.ogury.cm consent, com.ogury.ed ads, io.presage), members the adapter
 * calls only: a load asks the local ad server whether the ad unit has an ad (stubs.ads) and answers the
 * callback; a filled ad is a plain placeholder view.
 */
package com.ogury.cm;

public class OguryCmConfig {
}
