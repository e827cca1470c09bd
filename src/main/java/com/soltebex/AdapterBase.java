package com.soltebex;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.soltebex.listener.MAdvertiseRewardedVideoListener;
import com.soltebex.listener.MNGBannerListener;
import com.soltebex.listener.MNGClickListener;
import com.soltebex.listener.MNGInfeedListener;
import com.soltebex.listener.MNGInterstitialListener;
import com.soltebex.listener.MNGNativeListener;
import com.soltebex.models.MAdvertiseVideoReward;
import com.soltebex.util.AdType;
import com.soltebex.util.Logger;
import com.soltebex.util.MAdvertiseInfeedFrame;
import com.soltebex.util.MNGFrame;
import com.soltebex.util.MNGPreference;

import java.util.HashMap;

/**
 * One ad network of a placement's waterfall. SolteBexFactory builds it with the network's
 * parameters, sets the ad type and listeners, then calls a create method: false means the network
 * can't serve it. The network then reports through the notify methods, which run the listeners on
 * the main thread; a load that takes longer than the timeout fails.
 */
public abstract class AdapterBase {

    /** A banner network's own events. */
    public interface AdCallback {
        void onLoad();

        void onFailed();

        void onShow();
    }

    /** An interstitial network's own events. */
    public interface InterstitialAdCallback extends AdCallback {
        void onClick();
    }

    /** A rewarded video network's own events. */
    public interface RewardedVideoAdCallback extends InterstitialAdCallback {
        void onHide();

        void onReward(boolean success, String zone, String name, int amount, String custom);
    }

    /** A native network's own events. */
    public interface NativeCallback {
        void onLoad(MNGNativeObject nativeObject);

        void onFailed();
    }

    protected final Context mContext;
    protected final HashMap<String, String> mParams;
    /** Time a load may take, in milliseconds. */
    protected int mTimeOut;
    protected String TAG = getClass().getSimpleName();
    protected int mBannerHeight;
    protected int defaultHeight = 50;
    protected AdType mAdType;

    protected AdCallback adCallback = new AdCallback() {
        @Override
        public void onLoad() {
            notifyBannerLoaded(null, mBannerHeight);
        }

        @Override
        public void onFailed() {
            notifyBannerFailed(new Exception("No fill"));
        }

        @Override
        public void onShow() {
            Logger.log(TAG, "banner shown");
        }
    };
    protected InterstitialAdCallback interstitialAdCallback = new InterstitialAdCallback() {
        @Override
        public void onLoad() {
            notifyInterstitialLoaded();
        }

        @Override
        public void onFailed() {
            notifyInterstitialFailed(new Exception("No fill"));
        }

        @Override
        public void onShow() {
            Logger.log(TAG, "interstitial shown");
        }

        @Override
        public void onClick() {
            notifyAdClicked();
        }
    };
    protected RewardedVideoAdCallback rewardedVideoAdCallback = new RewardedVideoAdCallback() {
        @Override
        public void onLoad() {
            notifyRewardedVideoLoaded();
        }

        @Override
        public void onFailed() {
            notifyRewardedVideoError(new Exception("No fill"));
        }

        @Override
        public void onShow() {
            notifyRewardedVideoImpression();
        }

        @Override
        public void onClick() {
            notifyRewardedVideoClicked();
        }

        @Override
        public void onHide() {
            notifyRewardedVideoClosed();
        }

        @Override
        public void onReward(boolean success, String zone, String name, int amount, String custom) {
            if (success) {
                notifyRewardedVideoCompleted(new MAdvertiseVideoReward(name, amount));
            }
        }
    };
    protected NativeCallback nativeCallback = new NativeCallback() {
        @Override
        public void onLoad(MNGNativeObject nativeObject) {
            notifyNativeLoaded(nativeObject);
        }

        @Override
        public void onFailed() {
            notifyNativeFailed(new Exception("No fill"));
        }
    };

    private final Handler mHandler;
    private MNGBannerListener bannerListener;
    private MNGInterstitialListener interstitialListener;
    private MNGInfeedListener infeedListener;
    private MAdvertiseRewardedVideoListener rewardedVideoListener;
    private MNGNativeListener nativeListener;
    private MNGClickListener clickListener;
    private int adChoicePosition = 1;
    private final Runnable timeout = new Runnable() {
        @Override
        public void run() {
            timedOut();
        }
    };

    public AdapterBase(HashMap<String, String> params, Context context, Handler handler, int timeout) {
        this.mParams = params != null ? params : new HashMap<String, String>();
        this.mContext = context;
        this.mHandler = handler != null ? handler : new Handler(Looper.getMainLooper());
        this.mTimeOut = timeout;
    }

    public void setAdType(AdType adType) {
        mAdType = adType;
    }

    public void setBannerListener(MNGBannerListener listener) {
        bannerListener = listener;
    }

    public void setInterstitialListener(MNGInterstitialListener listener) {
        interstitialListener = listener;
    }

    public void setInfeedListener(MNGInfeedListener listener) {
        infeedListener = listener;
    }

    public void setRewardedVideoListener(MAdvertiseRewardedVideoListener listener) {
        rewardedVideoListener = listener;
    }

    public void setNativeListener(MNGNativeListener listener) {
        nativeListener = listener;
    }

    public void setClickListener(MNGClickListener listener) {
        clickListener = listener;
    }

    /** Corner of the AdChoices badge: 0 top left, 1 top right, 2 bottom right, 3 bottom left. */
    public void setAdChoicePosition(int position) {
        adChoicePosition = position;
    }

    public int getAdChoicePosition() {
        return adChoicePosition;
    }

    public boolean createBanner(MNGFrame frame, MNGPreference preference) {
        return false;
    }

    public boolean createInfeed(MAdvertiseInfeedFrame frame, MNGPreference preference) {
        return false;
    }

    public boolean createInterstitial(MNGPreference preference, boolean showOnArrival) {
        return false;
    }

    public boolean createNative(MNGPreference preference, boolean autoDisplay) {
        return false;
    }

    public boolean createRewardedVideo(MNGPreference preference) {
        return false;
    }

    public boolean displayInterstitial() {
        return false;
    }

    public boolean isInterstitialReady() {
        return false;
    }

    public boolean isRewardedVideoReady() {
        return false;
    }

    protected boolean showRewardedVideo() {
        return false;
    }

    public void releaseMemory() {
        cancelTimeout();
    }

    protected void setLoggingEnabled2(boolean enable) {
        Logger.enabled = enable;
    }

    /** Fails the current load when nothing came within the time (milliseconds). */
    public void startTimeout(int timeoutMillis) {
        cancelTimeout();
        if (timeoutMillis > 0) {
            mHandler.postDelayed(timeout, timeoutMillis);
        }
    }

    public void cancelTimeout() {
        mHandler.removeCallbacks(timeout);
    }

    private void timedOut() {
        Exception error = new Exception("Timeout");
        if (mAdType == null) {
            return;
        }
        switch (mAdType) {
            case SolteBexTypeBanner:
                notifyBannerFailed(error);
                break;
            case SolteBexTypeInfeed:
                notifyInfeedFailed(error);
                break;
            case SolteBexTypeInterstitial:
                notifyInterstitialFailed(error);
                break;
            case SolteBexTypeNative:
                notifyNativeFailed(error);
                break;
            case SolteBexTypeVideo:
                notifyRewardedVideoError(error);
                break;
        }
    }

    private void post(Runnable action) {
        if (Looper.myLooper() == mHandler.getLooper()) {
            action.run();
        } else {
            mHandler.post(action);
        }
    }

    public void notifyBannerLoaded(final View view, final int height) {
        cancelTimeout();
        post(() -> {
            if (bannerListener != null) {
                bannerListener.bannerDidLoad(view, height);
            }
        });
    }

    public void notifyBannerFailed(final Exception error) {
        cancelTimeout();
        post(() -> {
            if (bannerListener != null) {
                bannerListener.bannerDidFail(error);
            }
        });
    }

    public void notifyInfeedLoaded(final View view, final int height) {
        cancelTimeout();
        post(() -> {
            if (infeedListener != null) {
                infeedListener.infeedDidLoad(view, height);
            }
        });
    }

    public void notifyInfeedFailed(final Exception error) {
        cancelTimeout();
        post(() -> {
            if (infeedListener != null) {
                infeedListener.infeedDidFail(error);
            }
        });
    }

    public void notifyInterstitialLoaded() {
        cancelTimeout();
        post(() -> {
            if (interstitialListener != null) {
                interstitialListener.interstitialDidLoad();
            }
        });
    }

    public void notifyInterstitialFailed(final Exception error) {
        cancelTimeout();
        post(() -> {
            if (interstitialListener != null) {
                interstitialListener.interstitialDidFail(error);
            }
        });
    }

    public void notifyInterstitialDismissed() {
        post(() -> {
            if (interstitialListener != null) {
                interstitialListener.interstitialDisappear();
            }
        });
    }

    public void notifyAdClicked() {
        post(() -> {
            if (clickListener != null) {
                clickListener.onAdClicked();
            }
        });
    }

    public void notifyNativeLoaded(final MNGNativeObject nativeObject) {
        cancelTimeout();
        post(() -> {
            if (nativeListener != null) {
                nativeListener.nativeObjectDidLoad(nativeObject);
            }
        });
    }

    public void notifyNativeFailed(final Exception error) {
        cancelTimeout();
        post(() -> {
            if (nativeListener != null) {
                nativeListener.nativeObjectDidFail(error);
            }
        });
    }

    public void notifyRewardedVideoLoaded() {
        cancelTimeout();
        post(() -> {
            if (rewardedVideoListener != null) {
                rewardedVideoListener.onRewardedVideoLoaded();
            }
        });
    }

    public void notifyRewardedVideoError(final Exception error) {
        cancelTimeout();
        post(() -> {
            if (rewardedVideoListener != null) {
                rewardedVideoListener.onRewardedVideoError(error);
            }
        });
    }

    public void notifyRewardedVideoImpression() {
        post(() -> {
            if (rewardedVideoListener != null) {
                rewardedVideoListener.onRewardedVideoAppeared();
            }
        });
    }

    public void notifyRewardedVideoClosed() {
        post(() -> {
            if (rewardedVideoListener != null) {
                rewardedVideoListener.onRewardedVideoClosed();
            }
        });
    }

    public void notifyRewardedVideoClicked() {
        post(() -> {
            if (rewardedVideoListener != null) {
                rewardedVideoListener.onRewardedVideoClicked();
            }
        });
    }

    public void notifyRewardedVideoCompleted(final MAdvertiseVideoReward reward) {
        post(() -> {
            if (rewardedVideoListener != null) {
                rewardedVideoListener.onRewardedVideoCompleted(reward);
            }
        });
    }

    /** The user left the app from the video (logged only: the listener has no such event). */
    public void notifyRewardedLeftApplication() {
        Logger.log(TAG, "rewarded video left the application");
    }
}
