/*
 * Banner container that requests an ad, shows it in a BannerContentView and refreshes it on a
 * timer while visible. loadAd calls requestAd, which cancels any running AdRequestTask and starts
 * a new one. On success the response is stored and the content is rebuilt on the main thread. If
 * the view is visible, a one-shot Timer is then armed for the response's refresh delay, and its
 * task calls requestAd again as a refresh. Window visibility and screen-off or user-present
 * broadcasts pause and resume that timer. Listener events are posted to the main looper, and
 * destroy tears all of this down.
 */
package com.soltebex.sdk.perf.banner;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.soltebex.sdk.perf.base.BaseAd;
import com.soltebex.sdk.perf.base.BaseAdView;
import com.soltebex.sdk.perf.listener.MNGAd;
import com.soltebex.sdk.perf.listener.MNGAdListener;
import com.soltebex.sdk.perf.request.AdRequestTask;
import com.soltebex.sdk.perf.request.MNGRequestAdResponse;
import com.soltebex.sdk.perf.request.MNGRequestBuilder;
import com.soltebex.sdk.perf.util.AdWebView;
import com.soltebex.sdk.perf.util.ClientInfo;
import com.soltebex.sdk.perf.util.DisplayUtils;
import com.soltebex.sdk.perf.util.MNGAdSize;

import java.util.Timer;
import java.util.TimerTask;

public class BannerAdView extends BaseAd implements MNGAd {
    /**
     * Hidden web view that loads the current response to fire impression tracking. It is replaced
     * each time the content reports it was displayed.
     */
    private AdWebView webView;
    private Context context;
    private MNGAdListener adListener;
    private Timer refreshTimer;
    /**
     * True while the window is visible. It decides whether a refresh is rearmed after a response
     * or after a user-present broadcast.
     */
    private boolean visible;
    private MNGAdSize adSize;
    /**
     * Bound to the main looper, so content changes and listener calls run on the UI thread even
     * when they start on the Timer thread.
     */
    private Handler handler;
    private BannerContentView contentView;
    private MNGRequestAdResponse adResponse;

    public BannerAdView(Context context, String publisherId, MNGAdSize adSize) {
        super(context, publisherId, adSize);
        this.context = context;
        this.adSize = adSize;
        this.handler = new Handler(context.getMainLooper());
    }

    @Override
    public void destroy() {

        if (contentView != null) {
            contentView.destroy();
            contentView = null;
        }

        // Stops the pending request and then the refresh timer before the view leaves its parent,
        // so no new load is started for a destroyed banner.
        if(requestTask != null){
            requestTask.cancel();
        }

        pauseRefresh();

        if (getParent() != null) {
            if (getParent() instanceof ViewGroup) {
                ((ViewGroup) getParent()).removeView(this);
            }
        }

        if (this.webView != null) {
            this.webView.destroy();
            this.webView = null;
        }
        // Runnables that are already posted check the listener for null, so clearing it drops any
        // events still queued.
        adListener = null;
        adResponse = null;
    }

    /**
     * Getter method for the configured ad listener.
     *
     * @return the ad listener for this container.
     */
    public MNGAdListener getAdListener() {
        return adListener;
    }

    /**
     * Getter method for the internal ad response.
     */
    public MNGRequestAdResponse getAdResponse() {
        return adResponse;
    }

    /**
     * The preferred height of the ad contained by this view.
     */
    public int getPreferredHeight() {
        // Valid only after a response has arrived and before destroy, because adResponse is null
        // outside that window.
        return adResponse.getHeight();
    }

    /**
     * A no-arg method for loading an ad. Make a request for the banner
     *
     */
    @Override
    public void loadAd() {
        // Passing false marks this as a first load, so a failure is reported to the listener and
        // the content sends its load event.
        requestAd(false);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Each attach registers a new receiver, and each detach unregisters it, keeping
        // registration tied to the window.
        registerScreenReceiver();
    }

    @Override
    protected void onDetachedFromWindow() {
        unregisterScreenReceiver();
        super.onDetachedFromWindow();
    }

    @Override
    protected void onWindowVisibilityChanged(int visibility) {
        super.onWindowVisibilityChanged(visibility);

        // Becoming visible restarts the refresh delay from the beginning. Becoming hidden cancels
        // the timer, so hidden banners never refresh.
        if (visibility == View.VISIBLE) {
            visible = true;
            resumeRefresh();
        } else {
            visible = false;
            pauseRefresh();
        }
    }

    /**
     * Setter method for the ad listener.
     *
     * @param adListener the adListener to set
     */
    public void setAdListener(MNGAdListener adListener) {
        this.adListener = adListener;
    }

    /**
     * Applies the size of the ad on this view.
     */
    private void applyBannerSize() {
        int width = getBannerWidth();
        int height = getBannerHeight();
        // Existing layout params are reused so that other settings from the parent are kept. Only
        // width and height are overwritten.
        ViewGroup.LayoutParams params = this.getLayoutParams();

        if (params == null) {
            params = new ViewGroup.LayoutParams(width, height);
        } else {
            params.width = width;
            params.height = height;
        }

        this.setLayoutParams(params);
    }

    private void notifyAdClicked() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (adListener != null) {
                    adListener.onAdClicked(BannerAdView.this);
                }
            }
        });
    }

    private void notifyAdLoaded() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (adListener != null) {
                    adListener.onAdLoaded(BannerAdView.this);
                }
            }
        });
    }

    private void notifyError(final Exception exception) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (adListener != null) {
                    adListener.onError(BannerAdView.this, exception);
                }
            }
        });
    }

    /**
     * Schedule a new refresh timer if the current ad is refreshable.
     */
    private void scheduleRefresh() {
        // A refresh value of 0 or less disables refreshing. The value is passed to Timer.schedule
        // as milliseconds, so 30000 runs RefreshTask once after 30 seconds. The next timer is
        // armed from the request callback.
        if (adResponse != null && adResponse.getRefresh() > 0) {
            int refreshRate = adResponse.getRefresh();
            RefreshTask refreshTask = new RefreshTask(this);
            refreshTimer = new Timer();
            refreshTimer.schedule(refreshTask, refreshRate);
        }
    }

    /**
     * Show the banner view.
     *
     * @param isRefresh is this a refresh attempt.
     */
    private void showContent(final boolean isRefresh) {
        // Runs on the main thread. The previous content view is destroyed before a new one is
        // built from whatever response is current when the runnable runs. isRefresh becomes the
        // content's suppressCallbacks flag.
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (adResponse != null) {
                    if (contentView != null) {
                        contentView.destroy();
                    }

                    contentView = new BannerContentView(getContext(), adResponse, createInternalListener(), isRefresh, createContentListener());
                    contentView.setLayoutParams(new FrameLayout.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT,
                            ViewGroup.LayoutParams.MATCH_PARENT));

                    // The container is sized from the response before the full-size content is
                    // added to it.
                    applyBannerSize();
                    addView(contentView);
                }
            }
        });
    }

    /**
     * Create the internal ad listener. This will dispatch all the ad events to the external listener.
     */
    private MNGAdListener createInternalListener() {
        // Content views report a null ad, so each event is routed through the notify methods. That
        // way the external listener receives this banner as the ad, and is called on the main
        // thread.
        return new MNGAdListener() {
            @Override
            public void onAdClicked(MNGAd ad) {
                notifyAdClicked();
            }

            @Override
            public void onAdLoaded(MNGAd ad) {
                notifyAdLoaded();
            }

            @Override
            public void onError(MNGAd ad, final Exception exception) {
                notifyError(exception);
            }
        };
    }

    /**
     * Register receiver for screen off and user present events.
     */
    private void registerScreenReceiver() {
        screenReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (Intent.ACTION_SCREEN_OFF.equals(intent.getAction())) {
                    // Screen off make sure we pause refreshing anything.
                    if (visible) {
                        pauseRefresh();
                    }
                } else if (Intent.ACTION_USER_PRESENT.equals(intent.getAction())) {
                    // Screen on, and if visible, resume refresh.
                    if (visible) {
                        resumeRefresh();
                    }
                }
            }
        };

        // Only screen-off and user-present actions are matched. Unlocking, not merely turning the
        // screen on, is what resumes refreshing.
        IntentFilter screenIntentFilter = new IntentFilter(Intent.ACTION_SCREEN_OFF);
        screenIntentFilter.addAction(Intent.ACTION_USER_PRESENT);
        getContext().registerReceiver(screenReceiver, screenIntentFilter);
    }

    /**
     * Unregister screen receiver, ignoring the error if it is not registered.
     */
    private void unregisterScreenReceiver() {
        try {
            // unregisterReceiver throws IllegalArgumentException for a receiver that is not
            // registered. Swallowing it lets detach run safely even without a matching attach.
            getContext().unregisterReceiver(screenReceiver);
        } catch (Exception ignored) {
        }
    }

    /**
     * Resume a paused or schedule a new one a refresh task.
     */
    private void resumeRefresh() {
        // Resuming keeps no remaining time. The old timer is cancelled and a full new delay from
        // the current response begins.
        if (refreshTimer != null) {
            refreshTimer.cancel();
            refreshTimer = null;
        }

        scheduleRefresh();
    }

    /**
     * Stop any running refresh timer.
     */
    private void pauseRefresh() {
        // A cancelled Timer cannot schedule again and its thread ends, so the field is nulled and
        // scheduleRefresh creates a fresh one.
        if (refreshTimer != null) {
            refreshTimer.cancel();
            refreshTimer = null;
        }
    }

    /**
     * Gets the calculated width to apply for the banner parent view.
     *
     * @return the banner width in pixels
     */
    private int getBannerWidth() {
        // A width of 0 in the response means match the parent. Any other value is treated as dp
        // and converted to pixels through DisplayUtils.
        int adWidth = adResponse.getWidth();
        return adWidth == 0 ? ViewGroup.LayoutParams.MATCH_PARENT :
                (int) DisplayUtils.convertDpToPixel(adWidth, getContext());
    }

    /**
     * Gets the calculated height to apply for the banner parent view.
     *
     * @return the banner height in pixels
     */
    private int getBannerHeight() {
        // Same rule as the width. For example, a height of 0 yields MATCH_PARENT, and 50 yields
        // the pixel size of 50 dp.
        int adHeight = adResponse.getHeight();
        return adHeight == 0 ? ViewGroup.LayoutParams.MATCH_PARENT :
                (int) DisplayUtils.convertDpToPixel(adHeight, getContext());
    }

    private void requestAd(boolean isRefresh) {

        // Only one request is kept at a time. A refresh that fires while another request is
        // pending replaces it.
        if (requestTask != null) {
            requestTask.cancel();
        }

        // The request is rebuilt on every call, so targeting changed on the view applies to the
        // next refresh.
        requestTask = new AdRequestTask(getBannerRequest(), createRequestCallback(isRefresh));
        requestTask.start();
    }

    private AdRequestTask.TaskListener createRequestCallback(final boolean isRefresh) {
        return new AdRequestTask.TaskListener() {
            @Override
            public void onTaskSucceed(MNGRequestAdResponse response) {
                // The response is stored before showContent posts its runnable, which reads the
                // field later on the main thread.
                adResponse = response;
                showContent(isRefresh);

                // The timer is rearmed only while visible. A hidden banner gets it rearmed by
                // onWindowVisibilityChanged when it becomes visible again.
                if (visible) {
                    resumeRefresh();
                }
            }

            @Override
            public void onTaskFailed(Exception exception) {
                // Failed refreshes stay silent so a banner already on screen reports no error. The
                // timer is still rearmed, so refreshing keeps retrying.
                if (!isRefresh) {
                    notifyError(exception);
                }
                if (visible) {
                    resumeRefresh();
                }
            }
        };
    }

    private MNGRequestBuilder getBannerRequest() {
        ClientInfo clientInfo = new ClientInfo(getContext());
        String userAgent = clientInfo.getUserAgent();

        MNGRequestBuilder requestBuilder = new MNGRequestBuilder(getContext(), publisherId, userAgent);

        // Location
        if (location != null) {
            requestBuilder.setLatitude(location.getLatitude());
            requestBuilder.setLongitude(location.getLongitude());
        }

        // Gender
        if (gender != null) {
            requestBuilder.setGender(gender);
        }

        // Age
        if (age != null) {
            requestBuilder.setAge(age);
        }

        // ZipCode
        if (zipCode != null) {
            requestBuilder.setZip(zipCode);
        }

        if (adSize != null) {
            requestBuilder.setAdSize(adSize.getWidth(), adSize.getHeight());
        }

        if (keyword != null) {
            requestBuilder.setTarget(keyword);
        }

        // Video and VAST are requested only when the size is at least 267 by 150. For example,
        // 300x250 qualifies, while 320x50 fails the height test.
        if (this.adSize.getWidth() >= 267 && this.adSize.getHeight() >= 150) {
            requestBuilder.enableVideo();
            requestBuilder.enableVast();
        }

        return requestBuilder;
    }
    private BaseAdView.BaseAdCallback createContentListener() {
        return new BaseAdView.BaseAdCallback() {
            @Override
            public void onAdDisplayed() {
                // Create a new webview to track impressions this time only.
                adResponse.clearUrlImpressions();
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Any earlier impression web view is destroyed first, so at most one
                        // exists.
                        if (webView != null) {
                            webView.destroy();
                            webView = null;
                        }
                        if (adResponse != null) {
                            webView = new AdWebView(context);
                            webView.load(adResponse);
                        }
                    }
                });

                ClientInfo clientInfo = new ClientInfo(getContext());
                clientInfo.saveAdId(adResponse.getAdId());
            }
        };
    }

    /**
     * Runs once on the Timer's own thread and requests a new ad with isRefresh true. Load
     * callbacks are suppressed, and errors are not sent to the listener.
     */
    private class RefreshTask extends TimerTask {
        private final BannerAdView bannerView;

        RefreshTask(BannerAdView bannerView) {
            this.bannerView = bannerView;
        }

        @Override
        public void run() {
            bannerView.requestAd(true);
        }
    }

}
