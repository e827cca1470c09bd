/*
 * Stand-in for the Facebook Audience Network SDK (com.facebook.ads), members the adapters call only: a
 * load asks the local ad server whether the placement has an ad (stubs.ads) and answers the listener;
 * a filled ad is a plain placeholder view, or its native assets.
 */
package com.facebook.ads;

import android.content.Context;
import android.widget.TextView;

/** The AdChoices mark of a native ad. */
public class AdChoicesView extends TextView {
    public AdChoicesView(Context context, NativeAdBase ad, boolean expandable) {
        super(context);
        setText("AdChoices");
    }
}
