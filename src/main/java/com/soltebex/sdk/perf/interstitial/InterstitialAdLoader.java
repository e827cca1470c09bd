/*
 * Loads an interstitial ad in the background and launches the full-screen ad activity to show it.
 * loadAd builds a request from the targeting setters and the screen size, then runs it as an
 * AdRequestTask; a successful result is kept in adResponse, which is what isAdLoaded checks. show
 * copies the response and this loader's broadcast action into static fields, then starts
 * MNGInterstitialAdActivity. A local broadcast on that action later reports clicks and the close;
 * the close clears the response so the next loadAd can run. Call destroy when done to cancel the
 * task and unregister the receiver.
 */
package com.soltebex.sdk.perf.interstitial;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.location.Location;
import android.os.Handler;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.soltebex.sdk.perf.listener.MNGAd;
import com.soltebex.sdk.perf.listener.MNGInterstitialAdListener;
import com.soltebex.sdk.perf.request.AdRequestTask;
import com.soltebex.sdk.perf.request.MNGRequestAdResponse;
import com.soltebex.sdk.perf.request.MNGRequestBuilder;
import com.soltebex.sdk.perf.util.ClientInfo;
import com.soltebex.sdk.perf.util.DisplayUtils;
import com.soltebex.sdk.perf.util.Gender;
import com.soltebex.sdk.perf.util.InterstitialEvent;

import java.sql.Timestamp;

public class InterstitialAdLoader implements MNGAd {

    /**
     * These fields are static, so each show() call overwrites them for every loader. They always
     * hold the response and action of the ad shown most recently.
     */
    public static MNGRequestAdResponse sharedAdResponse;
    public static String sharedEventAction;
    private MNGRequestAdResponse adResponse;
    private Location location;
    private String category;
    private Context context;
    private Gender targeting;
    private String keywords;
    private String age;
    private String adTag;
    private String eventAction;
    private String placementId;
    private MNGInterstitialAdListener adListener;
    private AdRequestTask requestTask;
    private Handler mainHandler;
    /**
     * Set after a successful launch and cleared only when a ClOSED broadcast arrives. While it is
     * true, loadAd and show do nothing.
     */
    private boolean adShown;
    /**
     * Receives the events sent on eventAction. ClOSED clears the response and adShown so a new ad
     * can be loaded, and CLICKED is forwarded to the listener. Any other event is ignored.
     */
    private BroadcastReceiver closeReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            InterstitialEvent msg = (InterstitialEvent) intent.getExtras().getSerializable("message");
            switch (msg) {
                case ClOSED:
                    adResponse = null;
                    adShown = false;
                    notifyDismissed();
                    break;
                case CLICKED:
                    notifyClicked();
                    break;
                default:
                    break;
            }
        }
    };

    public InterstitialAdLoader(Context context, String placementId) {
        this.context = context;
        this.placementId = placementId;
        // The action name includes the construction time. Loaders made at different milliseconds
        // therefore listen on different actions and do not receive each other's events.
        this.eventAction = "com.soltebex.sdk.InterstitialAd-event-listener " + new Timestamp(System.currentTimeMillis());
        LocalBroadcastManager.getInstance(this.context).registerReceiver(closeReceiver, new IntentFilter(eventAction));
        // This handler runs on the context's main looper. The error, loaded and displayed
        // callbacks are posted through it, so the listener runs on the main thread whichever
        // thread reports them.
        mainHandler = new Handler(context.getMainLooper());
    }

    public MNGRequestAdResponse getAdResponse() {
        return adResponse;
    }

    public void setLocation(Location location) {
        this.location = location;
    }

    public void setAdListener(MNGInterstitialAdListener mAdListener) {
        this.adListener = mAdListener;
    }

    public void setAge(String age) {
        this.age = age;
    }

    public void setKeywords(String keywords) {
        this.keywords = keywords;
    }

    public void setTargeting(Gender gender) {
        this.targeting = gender;
    }

    public boolean isAdLoaded() {
        return adResponse != null;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    /**
     * Runs ClientInfo.preload on a new thread with the width taken from the shown response,
     * keeping that work off the caller's thread.
     */
    private void preloadResource(final int width) {
        final Context mainContext = this.context;
        new Thread(new Runnable() {
            @Override
            public void run() {
                new ClientInfo(mainContext).preload(width);
            }
        }).start();
    }

    /**
     * Android requires FLAG_ACTIVITY_NEW_TASK to start an activity from a non-Activity context. If
     * no activity matches, the exception is swallowed and launchActivity is skipped, so adShown
     * stays false and no displayed callback is sent.
     */
    private void launchIntent(Intent intent) {
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }

        try {
            context.startActivity(intent);
            launchActivity();
        } catch (ActivityNotFoundException e) {
            // empty
        }

    }

    private void notifyError(final Exception error) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (adListener != null) {
                    adListener.onError(InterstitialAdLoader.this, error);
                }
            }
        });
    }

    /**
     * Cancels the previous task, if there is one, before creating and starting a new task, so each
     * load runs on a fresh task.
     */
    private void requestAd() {
        if (requestTask != null) {
            requestTask.cancel();
        }
        requestTask = new AdRequestTask(buildRequest(), createTaskListener());
        requestTask.start();
    }

    /**
     * Builds the request from whichever targeting fields are set; null fields are not added.
     * Keywords and category both go through setTarget, with category applied second. The ad size
     * is the full screen, for example 1080 by 1920 on a display of that size. VAST and video are
     * always enabled.
     */
    private MNGRequestBuilder buildRequest() {
        ClientInfo clientInfo = new ClientInfo(context);
        String userAgent = clientInfo.getUserAgent();
        MNGRequestBuilder request = new MNGRequestBuilder(context, this.placementId, userAgent);

        if (this.location != null) {
            request.setLatitude(location.getLatitude());
            request.setLongitude(location.getLongitude());
        }

        if (this.keywords != null) {
            request.setTarget(keywords);
        }

        if (this.age != null) {
            request.setAge(age);
        }

        if (this.targeting != null) {
            request.setGender(targeting);
        }

        if (adTag != null) {
            request.setZip(adTag);
        }

        if (category != null) {
            request.setTarget(category);
        }

        request.setAdSize(DisplayUtils.getScreenWidth(context), DisplayUtils.getScreenHeight(context));
        request.enableVast();
        request.enableVideo();
        return request;
    }

    private void notifyAdLoaded() {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (adListener != null) {
                    adListener.onAdLoaded(InterstitialAdLoader.this);
                }
            }
        });
    }

    private void notifyDisplayed() {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (adListener != null) {
                    adListener.onInterstitialDisplayed(InterstitialAdLoader.this);
                }
            }
        });
    }

    /**
     * On success the response is stored before onAdLoaded is posted, so isAdLoaded already returns
     * true when the listener runs.
     */
    private AdRequestTask.TaskListener createTaskListener() {
        return new AdRequestTask.TaskListener() {
            @Override
            public void onTaskFailed(Exception error) {
                notifyError(error);
            }

            @Override
            public void onTaskSucceed(MNGRequestAdResponse response) {
                adResponse = response;
                notifyAdLoaded();
            }
        };
    }

    /**
     * Cancels any pending request and unregisters the receiver. An IllegalArgumentException from
     * unregistering is ignored, so the listener and response are still cleared afterwards.
     */
    @Override
    public void destroy() {
        if (requestTask != null) {
            requestTask.cancel();
        }
        try {
            LocalBroadcastManager.getInstance(context).unregisterReceiver(closeReceiver);
        } catch (IllegalArgumentException e) {
            //empty
        }
        adListener = null;
        adResponse = null;
    }

    @Override
    public void loadAd() {
        // A load while the ad is on screen is ignored. Otherwise the old response is dropped, so
        // isAdLoaded returns false until the new request succeeds.
        if (adShown) {
            return;
        }
        adResponse = null;
        requestAd();
    }

    private void notifyClicked() {
        if (adListener != null) {
            adListener.onAdClicked(this);
        }
    }

    private void notifyDismissed() {
        if (adListener != null) {
            adListener.onInterstitialDismissed(this);
        }
    }

    /**
     * Runs only after startActivity returns without error. It posts the displayed callback, marks
     * the ad as shown and preloads resources for the response's preload width.
     */
    private void launchActivity() {
        notifyDisplayed();
        adShown = true;
        preloadResource(adResponse.getPreloadWidth());
    }

    public void show() {
        // Shows the ad only when a response is loaded, the ad is not already on screen and
        // DisplayUtils.canDisplayAd allows it; otherwise the call does nothing. The static fields
        // are set before the activity is started.
        if (isAdLoaded() && !adShown && DisplayUtils.canDisplayAd(context)) {
            Intent intent = new Intent(context, MNGInterstitialAdActivity.class);
            InterstitialAdLoader.sharedAdResponse = adResponse;
            InterstitialAdLoader.sharedEventAction = eventAction;
            launchIntent(intent);
        }
    }

}
