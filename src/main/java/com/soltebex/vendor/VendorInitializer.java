/*
 * Base type through which the registry switches debug mode on each vendor.
 */
package com.soltebex.vendor;

public abstract class VendorInitializer {

     abstract void setDebugMode(boolean isDebug);
}
