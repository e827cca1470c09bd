/*
 * Requests an in-feed ad and shows it inside this view. loadAd cancels any running request task
 * and starts a new one, built from the inherited targeting fields and the ad size. On success the
 * response is stored, and a runnable posted to the handler wraps it in an InfeedAdContainer that
 * is added as a child. The container's load, click and error events pass through a forwarding
 * listener, which reposts each one to the listener set with setInfeedListener. The container's
 * impression callback loads the response into a fresh AdWebView and saves the ad id. destroy tears
 * down the container, task, parent link and web view, then clears the listener and response.
 */
package com.soltebex.sdk.perf.infeed;

import android.content.Context;
import android.view.ViewGroup;

import com.soltebex.sdk.perf.base.BaseAd;
import com.soltebex.sdk.perf.base.BaseAdView;
import com.soltebex.sdk.perf.listener.MNGAd;
import com.soltebex.sdk.perf.listener.MNGInfeedListener;
import com.soltebex.sdk.perf.request.AdRequestTask;
import com.soltebex.sdk.perf.request.MNGRequestAdResponse;
import com.soltebex.sdk.perf.request.MNGRequestBuilder;
import com.soltebex.sdk.perf.util.AdWebView;
import com.soltebex.sdk.perf.util.ClientInfo;
import com.soltebex.sdk.perf.util.DisplayUtils;

public class InfeedAd extends BaseAd implements MNGAd {

    /**
     * Read only when a posted runnable runs, so clearing it in destroy also silences notifications
     * already posted.
     */
    private MNGInfeedListener infeedListener;
    private Context context;
    private InfeedAdContainer infeedAdContainer;
    /**
     * Set from the request task callback and read by posted runnables, which check it for null
     * because destroy can clear it between posting and running.
     */
    private MNGRequestAdResponse adResponse;
    /**
     * Replaced on each impression and destroyed in destroy.
     */
    private AdWebView webView;

    /**
     * Create an infeed ad.
     *
     * @param context the context.
     * @param slot   the placement id.
     * @param width  the ad width.
     * @param height the ad height.
     */
    public InfeedAd(Context context, String slot, int width, int height) {
        super(context, slot, width, height);
        // Kept to build the AdWebView inside the impression runnable.
        this.context = context;
    }

    /**
     * Starts the request ads and displays
     * the ad when it is available.
     */
    @Override
    public void loadAd() {
        requestAd();
    }

    /**
     * Destroy the infeed ad.
     */
    @Override
    public void destroy() {
        // The container's own destroy also removes it from its parent, so it is no longer a child
        // of this view.
        if (infeedAdContainer != null) {
            infeedAdContainer.destroy();
            infeedAdContainer = null;
        }
        // Cancelled but not cleared; a later loadAd cancels it again before replacing it.
        if (requestTask != null) {
            requestTask.cancel();
        }
        if (getParent() != null && getParent() instanceof ViewGroup) {
            ((ViewGroup) getParent()).removeView(this);
        }
        if (webView != null) {
            webView.destroy();
            webView = null;
        }
        // With these cleared, show and notify runnables that are already posted do nothing.
        infeedListener = null;
        adResponse = null;
    }

    /**
     * Sets the infeed listener.
     *
     * @param listener the infeed listener.
     */
    public void setInfeedListener(MNGInfeedListener listener) {
        this.infeedListener = listener;
    }

    /**
     * Gets the ad response.
     *
     * @return the ad response.
     */
    public MNGRequestAdResponse getAdResponse() {
        return adResponse;
    }

    /**
     * Gets infeed listener.
     *
     * @return the infeed listener.
     */
    public MNGInfeedListener getInfeedListener() {
        return infeedListener;
    }

    /**
     * Location, gender, age, zip and keywords are sent only when set.
     */
    private MNGRequestBuilder getInfeedRequest() {
        String userAgent = new ClientInfo(getContext()).getUserAgent();
        MNGRequestBuilder RequestBuilder = new MNGRequestBuilder(getContext(), publisherId, userAgent);
        if (location != null) {
            RequestBuilder.setLatitude(location.getLatitude());
            RequestBuilder.setLongitude(location.getLongitude());
        }
        if (gender != null) {
            RequestBuilder.setGender(gender);
        }
        if (age != null) {
            RequestBuilder.setAge(age);
        }
        if (zipCode != null) {
            RequestBuilder.setZip(zipCode);
        }
        if (keyword != null) {
            RequestBuilder.setTarget(keyword);
        }
        RequestBuilder.setAdSize(adWidth, adHeight);
        RequestBuilder.computeScreenSize();
        RequestBuilder.enableInfeed();
        RequestBuilder.enableParallax();
        // Video and VAST are asked for only when both sides are strictly larger than 267 by 150 dp
        // in pixels, so an ad exactly 267 dp wide gets neither.
        if (adWidth > DisplayUtils.dpToPx(267.0F, getContext())
                && adHeight > DisplayUtils.dpToPx(150.0F, getContext())) {
            RequestBuilder.enableVast();
            RequestBuilder.enableVideo();
        }
        return RequestBuilder;
    }

    /**
     * Impression callback handed to the container.
     */
    private BaseAdView.BaseAdCallback createAdStateListener() {
        return new BaseAdView.BaseAdCallback() {
            @Override
            public void onImpression() {
                // The impression URLs are cleared on the calling thread, before the posted work
                // runs.
                adResponse.clearUrlImpressions();
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (adResponse == null) {
                            return;
                        }
                        // Only one web view is kept; the previous one is destroyed before a new
                        // one loads the response.
                        if (webView != null) {
                            webView.destroy();
                        }
                        webView = new AdWebView(context);
                        webView.load(adResponse);
                    }
                });
                // The ad id is saved through ClientInfo on the calling thread, not in the posted
                // runnable.
                ClientInfo clientInfo = new ClientInfo(getContext());
                clientInfo.saveAdId(adResponse.getAdId());
            }
        };
    }

    /**
     * Each notify method posts to the handler and checks the listener only when the runnable runs,
     * so the listener is not called after destroy.
     */
    private void notifyFailed(final Exception error) {

        handler.post(new Runnable() {
            @Override
            public void run() {
                if (infeedListener != null) {
                    infeedListener.onInfeedFailed(InfeedAd.this, error);
                }
            }
        });
    }

    /**
     * Carries errors the container reports after it is built; request failures go through
     * notifyFailed instead.
     */
    private void notifyError(final Exception error) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (infeedListener != null) {
                    infeedListener.onInfeedError(InfeedAd.this, error);
                }
            }
        });
    }

    private void notifyLoadedCallback() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (infeedListener != null) {
                    infeedListener.onInfeedLoaded(InfeedAd.this);
                }
            }
        });
    }

    private void notifyClickedCallback() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (infeedListener != null) {
                    infeedListener.onInfeedClicked(InfeedAd.this);
                }
            }
        });
    }

    /**
     * Building the container in a posted runnable keeps view changes on the handler. Any earlier
     * container is destroyed first, which detaches it, so this view holds at most one container.
     */
    private void showAdContainer() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (adResponse != null) {
                    if (infeedAdContainer != null) {
                        infeedAdContainer.destroy();
                    }
                    // The container gets the forwarding listener and the impression callback.
                    infeedAdContainer = new InfeedAdContainer(getContext(), adResponse, createInfeedListener(),
                            createAdStateListener());
                    InfeedAd.this.addView(infeedAdContainer);
                }
            }
        });
    }

    /**
     * The container reports events with a null ad, so each one is reposted with this InfeedAd as
     * the ad the caller's listener receives.
     */
    private MNGInfeedListener createInfeedListener() {
        return new MNGInfeedListener() {
            @Override
            public void onInfeedClicked(MNGAd ad) {
                notifyClickedCallback();
            }

            @Override
            public void onInfeedError(MNGAd ad, Exception exception) {
                notifyError(exception);
            }

            @Override
            public void onInfeedFailed(MNGAd ad, Exception exception) {
                notifyFailed(exception);
            }

            @Override
            public void onInfeedLoaded(MNGAd ad) {
                notifyLoadedCallback();
            }
        };
    }

    /**
     * On success the response is stored before the display is posted; on failure the error goes
     * straight to notifyFailed.
     */
    private AdRequestTask.TaskListener createRequestListener() {
        return new AdRequestTask.TaskListener() {
            @Override
            public void onTaskFailed(Exception error) {
                notifyFailed(error);
            }

            @Override
            public void onTaskSucceed(MNGRequestAdResponse adResponse) {
                // Assigned before showAdContainer posts, so the runnable reads the new response
                // unless destroy clears it first.
                InfeedAd.this.adResponse = adResponse;
                showAdContainer();
            }
        };
    }

    private void requestAd() {
        if (requestTask != null) {
            requestTask.cancel();
        }
        requestTask = new AdRequestTask(getInfeedRequest(), createRequestListener());
        requestTask.start();
    }

    /**
     * Falls back to 0 before a response arrives or after destroy has cleared it.
     */
    public int getPreferredHeight() {
        if (adResponse != null) {
            return adResponse.getHeight();
        }
        return 0;
    }
}
