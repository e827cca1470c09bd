/*
 * Stand-in for the Flurry SDK (com.flurry.android), members the adapters call only: a fetch asks the
 * local ad server whether the ad space has an ad (stubs.ads) and answers the listener; a filled ad is a
 * plain placeholder view, or its native assets.
 */
package com.flurry.android.ads;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import stubs.ads.AdNetwork;

/** One asset of a native ad: a text or an image's URL. */
public class FlurryAdNativeAsset {
    private final String value;

    FlurryAdNativeAsset(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }

    /** Puts the asset in the view: an image view shows it, a container gets the asset's player. */
    public void loadAssetIntoView(View view) {
        if (view instanceof ImageView) {
            ((ImageView) view).setImageURI(android.net.Uri.parse(value));
        } else if (view instanceof ViewGroup) {
            ((ViewGroup) view).removeAllViews();
            ((ViewGroup) view).addView(AdNetwork.placeholder(view.getContext(), "Flurry video"));
        }
    }
}
