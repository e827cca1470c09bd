/*
 * Stand-in for the OMID partner library (com.iab.omid.library.madvertise, not served): it keeps the
 * session state the SDK drives and measures nothing.
 */
package com.iab.omid.library.madvertise.adsession;

public enum Owner {
    NATIVE, JAVASCRIPT, NONE
}
