/*
 * Stand-in for the Batch push SDK's activity tracking (not served): logs the sessions that Batch
 * would start and stop.
 */
package com.batch.android;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.util.Log;

public class BatchActivityLifecycleHelper implements Application.ActivityLifecycleCallbacks {

    @Override
    public void onActivityStarted(Activity activity) {
        Log.i("Batch", "session on " + activity.getClass().getSimpleName()
                + (Batch.getConfig() == null ? " without a configuration" : ""));
    }

    @Override
    public void onActivityStopped(Activity activity) {
        Log.i("Batch", "session off " + activity.getClass().getSimpleName());
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}
