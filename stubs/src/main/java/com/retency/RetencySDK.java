/*
 * Stand-in for the Retency audience SDK (not served): it records its publisher id and the call, and
 * writes them to the Android log.
 */
package com.retency;

import android.content.Context;
import android.util.Log;

public class RetencySDK {
    private final Context context;
    private String publisherId;
    private boolean debug;

    public RetencySDK(Context context) {
        this.context = context;
    }

    public void setPublisherId(String publisherId) {
        this.publisherId = publisherId;
    }

    public void setDebug(boolean debug) {
        this.debug = debug;
    }

    public void call() {
        Log.i("Retency", "call for publisher " + publisherId + " in " + context.getPackageName() + (debug ? " (debug)" : ""));
    }
}
