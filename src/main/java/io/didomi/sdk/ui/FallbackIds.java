/*
 * Holds one public static string, which any code can reassign since it is not final.
 */
package io.didomi.sdk.ui;

final public class FallbackIds {

    static public String fallbackId = "Didomi_Fallback_Id";

}
