package com.soltebex.sdk.perf.base;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.soltebex.sdk.perf.interstitial.InterstitialAdLoader;
import com.soltebex.sdk.perf.request.MNGRequestAdResponse;
import com.soltebex.sdk.perf.util.ClosePosition;
import com.soltebex.sdk.perf.util.DisplayUtils;
import com.soltebex.sdk.perf.util.InterstitialEvent;

/**
 * Full-screen host of the interstitial that InterstitialAdLoader handed over: the ad view with a
 * close button that shows after the response's delay (in ms); the ad closes itself after its auto-close
 * time unless clicked. Clicks and the close are broadcast to the loader.
 */
public abstract class BaseAdActivity extends Activity {

    /** The ad view with the close button over the corner that the ad names. */
    public static class CloseableContainer extends RelativeLayout {
        private final TextView closeButton;

        public CloseableContainer(Context context) {
            super(context);
            setBackgroundColor(Color.BLACK);
            closeButton = new TextView(context);
            closeButton.setText("Fermer");
            closeButton.setTextColor(Color.WHITE);
            closeButton.setBackgroundColor(0xCC333333);
            int padding = (int) (12 * context.getResources().getDisplayMetrics().density);
            closeButton.setPadding(padding, padding / 2, padding, padding / 2);
        }

        void setAdView(View adView, ClosePosition closePosition) {
            addView(adView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            addView(closeButton, DisplayUtils.getAdChoiceLayoutParams(closePosition));
        }

        public View getCloseButton() {
            return closeButton;
        }
    }

    protected MNGRequestAdResponse mAdResponse;
    protected CloseableContainer mCloseableContainer;
    private String eventAction;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable showClose = new Runnable() {
        @Override
        public void run() {
            showInterstitialCloseButton();
        }
    };
    private final Runnable autoClose = new Runnable() {
        @Override
        public void run() {
            finish();
        }
    };

    public abstract View getAdView();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mAdResponse = InterstitialAdLoader.sharedAdResponse;
        eventAction = InterstitialAdLoader.sharedEventAction;
        if (mAdResponse == null) {
            finish();
            return;
        }
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        mCloseableContainer = new CloseableContainer(this);
        mCloseableContainer.setAdView(getAdView(), mAdResponse.getClosePosition());
        mCloseableContainer.getCloseButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        setContentView(mCloseableContainer);
        hideInterstitialCloseButton();
        handler.postDelayed(showClose, mAdResponse.getCloseAppearanceDelay());
        if (mAdResponse.getAutoclose() > 0) {
            handler.postDelayed(autoClose, mAdResponse.getAutoclose() * 1000L);
        }
    }

    /** Stops the auto-close: the user is interacting with the ad. */
    protected void closeTimer() {
        handler.removeCallbacks(autoClose);
    }

    protected void notfiyAdClicked() {
        broadcast(InterstitialEvent.CLICKED);
    }

    protected void hideInterstitialCloseButton() {
        mCloseableContainer.getCloseButton().setVisibility(View.GONE);
    }

    protected void showInterstitialCloseButton() {
        handler.removeCallbacks(showClose);
        mCloseableContainer.getCloseButton().setVisibility(View.VISIBLE);
    }

    /** Back closes the ad only once its close button shows. */
    @Override
    public void onBackPressed() {
        if (mCloseableContainer != null && mCloseableContainer.getCloseButton().getVisibility() == View.VISIBLE) {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        handler.removeCallbacksAndMessages(null);
        if (mAdResponse != null) {
            broadcast(InterstitialEvent.ClOSED);
        }
        super.onDestroy();
    }

    private void broadcast(InterstitialEvent event) {
        if (eventAction != null) {
            LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent(eventAction).putExtra("message", event));
        }
    }
}
