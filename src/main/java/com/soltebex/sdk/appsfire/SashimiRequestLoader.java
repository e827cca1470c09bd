package com.soltebex.sdk.appsfire;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.FrameLayout;

import com.soltebex.sdk.appsfire.listeners.AdLoadListener;
import com.soltebex.sdk.appsfire.listeners.SashimiAdLoadListener;
import com.soltebex.sdk.perf.util.MNGAdSize;

/**
 * Shows a loaded Sashimi ad full screen: its square view over a dark screen, until the user goes
 * back. A tap on the ad opens it, and the listener hears the ad's click request loaded.
 */
public class SashimiRequestLoader {

    private final Context context;
    private final MNGSashimiAdDisplayable ad;
    private AdLoadListener listener;
    private SashimiAdLoader loader;
    private Dialog dialog;

    public SashimiRequestLoader(Context context, MNGSashimiAdDisplayable ad) {
        this.context = context;
        this.ad = ad;
    }

    public void setListener(AdLoadListener listener) {
        this.listener = listener;
    }

    /** The ad needs an activity to show in; without one, or without an ad, the listener hears of the failure. */
    public void show() {
        if (!(context instanceof Activity) || !ad.isAdLoaded()) {
            if (listener != null) {
                listener.onRequestFailed(this);
            }
            return;
        }
        loader = ad.createExtendedLoader(MNGAdSize.getSolteBexSizeHeight250Rectangle());
        loader.setListener(new SashimiAdLoadListener() {
            @Override
            public void onAdClicked(SashimiAdLoader adLoader) {
                // the loader has opened the ad's click URL
                if (listener != null) {
                    listener.onRequestLoaded(SashimiRequestLoader.this);
                }
            }

            @Override
            public void onAdShown(SashimiAdLoader adLoader) {
            }
        });
        FrameLayout screen = new FrameLayout(context);
        screen.setBackgroundColor(Color.argb(204, 0, 0, 0));
        FrameLayout.LayoutParams centered = new FrameLayout.LayoutParams(loader.getView().getLayoutParams());
        centered.gravity = Gravity.CENTER;
        screen.addView(loader.getView(), centered);
        dialog = new Dialog(context, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        dialog.setContentView(screen);
        dialog.setOnDismissListener(shown -> {
            if (listener != null) {
                listener.onRequestFinished(SashimiRequestLoader.this);
            }
        });
        dialog.show();
    }

    public void release() {
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }
        if (loader != null) {
            loader.release();
            loader = null;
        }
    }
}
