/*
 * Watches device rotation and passes the activity's resolved orientation to the k listener, but
 * only when it differs from the last value. Because that value starts at -1, the first callback
 * always reports. The listener is enabled in the constructor.
 */
package com.longtailvideo.jwplayer.b;

import android.app.Activity;
import android.content.Context;
import android.hardware.SensorManager;
import android.view.OrientationEventListener;

public final class j {
    public OrientationEventListener d;
    k b;
    Context a;
    // last reported orientation
    int c = -1;

    public j(Context context, k listener) {
        this.a = context;
        this.b = listener;
        d = new OrientationEventListener(this.a, SensorManager.SENSOR_DELAY_NORMAL) {
            @Override
            public final void onOrientationChanged(int orientation) {
                // The context must be an Activity, since this cast runs on every sensor callback.
                int newOrientation = com.longtailvideo.jwplayer.e.c_2.a(com.longtailvideo.jwplayer.e.c_2.a((Activity) j.this.a));
                if (newOrientation != j.this.c) {
                    j.this.c = newOrientation;
                    j.this.b.a(j.this.c);
                }
            }
        };
        d.enable();
    }
}
