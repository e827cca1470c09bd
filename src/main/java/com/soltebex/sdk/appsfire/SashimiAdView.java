package com.soltebex.sdk.appsfire;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.location.Location;
import android.widget.FrameLayout;

import com.soltebex.sdk.appsfire.listeners.SashimiAdListener;
import com.soltebex.sdk.appsfire.listeners.SashimiAdLoadListener;
import com.soltebex.sdk.listener.MNGNativeAdListener;
import com.soltebex.sdk.nativead.MNGNativeAd;
import com.soltebex.sdk.perf.util.DisplayUtils;
import com.soltebex.sdk.perf.util.Gender;
import com.soltebex.sdk.perf.util.MNGAdSize;

import java.util.Timer;
import java.util.TimerTask;

/**
 * A UI control to display a Sashimi ad in your app.
 * <p>
 * The view can automatically request ads and cycle through them.
 *
 */
public class SashimiAdView extends FrameLayout {

  private boolean hasAd;
  private Context context;
  private SashimiAdListener listener;
  private MNGAdSize adSize;
  /**
   * previousAd keeps the replaced ad alive until the next ad is delivered. At most two ads exist
   * at once.
   */
  private MNGSashimiAdDisplayable previousAd, currentAd;
  private SashimiAdLoader loader;
  private String age;
  private Gender gender;
  private Location location;
  private String keyWord;
  private int backgroundColor = Color.WHITE;
  private boolean refreshAutomatically = true;
  /**
   * Delay before the next load. 45 seconds becomes a 45000 ms timer.
   */
  private int refreshIntervalSeconds = 45;
  private String appId;
  private Timer refreshTimer;
  private boolean loadRequested;

  /**
   * Runs on the Timer's own thread. loadAd moves ad creation onto the UI thread.
   */
  class RefreshTask extends TimerTask {
    @Override
    public void run() {
      // Start fetching next ad
      loadAd(appId);
    }
  }

  /**
   * Construct a Sashimi view
   * 
   * @param context View context
   * @param adSize Size of the expected ad
   * @see MNGAdSize
   */
  public SashimiAdView(Context context, MNGAdSize adSize) {
    super(context);

    this.context = context;
    this.adSize = adSize;
    this.currentAd = null;
    this.previousAd = null;
    this.listener = null;

    // A width of -1 in MNGAdSize means full width and becomes MATCH_PARENT. Height is always
    // converted from dp.
    int widthPx = (int) DisplayUtils.dpToPx(this.adSize.getWidth(), this.context);
    int heightPx = (int) DisplayUtils.dpToPx(this.adSize.getHeight(), this.context);

    int width = widthPx;
    if (this.adSize.getWidth() == -1) {
      width = LayoutParams.MATCH_PARENT;
    }

    setLayoutParams(new LayoutParams(width, heightPx));
  }

  /**
   * Replaces the shown ad. The old loader view is removed and the previous ad destroyed, but the
   * new view is added only when its loader reports shown.
   */
  private void handleAdLoaded(MNGNativeAd packedAd) {
    if (loader != null) {
      removeView(loader.getView());
      loader.release();
      loader = null;
    }

    if (previousAd != null) {
      previousAd.destroy();
      previousAd = null;
    }

    loader = currentAd.createBannerLoader(adSize);
    // If the loader's view already reported shown, setListener replays onAdShown immediately.
    loader.setListener(new SashimiAdLoadListener() {

      @Override
      public void onAdClicked(SashimiAdLoader sashimiLoader) {
        if (listener != null) {
          listener.onAdClicked(SashimiAdView.this);
        }
      }

      @Override
      public void onAdShown(SashimiAdLoader sashimiLoader) {
        // Refresh is scheduled only after an ad is actually shown, so a failed load does not
        // schedule another.
        hasAd = true;

        if (listener != null) {
          listener.onAdLoaded(SashimiAdView.this);
        }

        int l = (int) DisplayUtils.dpToPx(adSize.getWidth(), context);
        int h = (int) DisplayUtils.dpToPx(adSize.getHeight(), context);
        int w = l;

        if (adSize.getWidth() == -1) {
          w = LayoutParams.MATCH_PARENT;
        }

        // Update UI
        FrameLayout.LayoutParams layoutParams = new LayoutParams(w, h);
        addView(loader.getView(), layoutParams);

        // Refresh ad
        scheduleRefresh();
      }

    });
  }

  /**
   * Stops refreshing automatically and destroys the current ad and its loader.
   */
  public void release() {
    cancelRefresh();

    if (loader != null) {
      if (loader.getView() != null) {
        removeView(loader.getView());
      }
      loader.release();
      loader = null;
    }

    if (currentAd != null) {
      currentAd.destroy();
    }

  }

  /**
   * Explicitly request an new ad to be downloaded
   * 
   * @param appId AppID for this zone
   */
  public void loadAd(String appId) {
    // The context must be an Activity, because it is cast for runOnUiThread.
    this.appId = appId;
    this.loadRequested = true;

    if (previousAd != null) {
      previousAd.destroy();
      previousAd = null;
    }

    // The old previousAd is destroyed first, so the ad now shown becomes previous and stays
    // visible until its successor is delivered.
    previousAd = currentAd;

    // Update the UI thread
    ((Activity) context).runOnUiThread(new Runnable() {
      @Override
      public void run() {
        // Uses the field appId, so the most recent loadAd call decides the placement.
        currentAd = new MNGSashimiAdDisplayable(context, SashimiAdView.this.appId);
        currentAd.setNativeAdType(2);
        currentAd.setNativeAdListener(new MNGNativeAdListener() {

          @Override
          public void onAdLoaded(MNGNativeAd ad) {
            handleAdLoaded(ad);
          }

          @Override
          public void onError(MNGNativeAd ad, Exception error) {
            if (listener != null) {
              listener.onAdFailed(SashimiAdView.this, error);
            }
          }

          @Override
          public void onAdClicked(MNGNativeAd ad) {

          }
        });

        // Apply targeting parameters
        if (keyWord != null) {
          currentAd.setKeyWord(keyWord);
        }
        if (gender != null) {
          currentAd.setGender(gender);
        }
        if (location != null) {
          currentAd.setLocation(location);
        }
        if (age != null) {
          currentAd.setAge(age);
        }
        currentAd.loadAd();
      }
    });

  }

  void scheduleRefresh() {
    // Refresh needs at least one loadAd call and automatic refresh enabled.
    if (!loadRequested || !refreshAutomatically) return;

    // Cancelling first keeps at most one timer pending.
    cancelRefresh();

    refreshTimer = new Timer();
    // A one-shot timer, for example 45 * 1000 = 45000 ms. The next one is scheduled when the
    // following ad is shown.
    refreshTimer.schedule(new RefreshTask(), refreshIntervalSeconds * 1000);
  }

  void cancelRefresh() {
    if (refreshTimer != null) {
      refreshTimer.cancel();
      refreshTimer = null;
    }
  }

  /**
   * The age to be associated with the ad request.
   * 
   * @return Age
   */
  public String getAge() {
    return age;
  }

  public int getBackgroundColor() {
    return backgroundColor;
  }

  /**
   * The gender to be associated with the ad request.
   * 
   * @return Gender
   */
  public Gender getGender() {
    return gender;
  }

  /**
   * The location to be associated with the ad request.
   * 
   * @return Location
   */
  public Location getLocation() {
    return location;
  }

  /**
   * Restarts the refresh timer when the view is attached and an ad is shown.
   */
  @Override
  protected void onAttachedToWindow() {
    super.onAttachedToWindow();

    // A non-null loader means an ad has been shown. Reattaching restarts the full interval rather
    // than resuming it.
    if (loader != null && refreshAutomatically) {
      scheduleRefresh();
    }
  }

  /**
   * Cancels the refresh timer when the view is detached.
   */
  @Override
  protected void onDetachedFromWindow() {
    // Cancelling on detach stops loads while the view is off-screen.
    cancelRefresh();
    super.onDetachedFromWindow();
  }

  /**
   * Set the age to be associated with the ad request.
   * 
   * @param age Age
   */
  public void setAge(String age) {
    this.age = age;
  }

  /**
   * Set the gender to be associated with the ad request.
   * 
   * @param gender Gender
   */
  public void setGender(Gender gender) {
    this.gender = gender;
  }

  /**
   * Set the listener that will be informed of Sashimi events
   * 
   * @param listener SashimiAdListener
   */
  public void setHimonoListener(SashimiAdListener listener) {
    this.listener = listener;
  }

  /**
   * The keywords to be associated with the ad request.
   * 
   * @param keyWord: keywords
   */
  public void setKeyWord(String keyWord) {
    this.keyWord = keyWord;
  }

  /**
   * Set the location to be associated with the ad request.
   * 
   * @param location Location
   */
  public void setLocation(Location location) {
    this.location = location;
  }

  /**
   * Change whether the view should refresh its content automatically
   * 
   * @param refreshAutomatically true to enable automatic ad refresh
   */
  public void setRefreshAutomatically(boolean refreshAutomatically) {
    // An unchanged value is a no-op, so repeated calls don't restart a pending timer.
    if (this.refreshAutomatically != refreshAutomatically) {
      this.refreshAutomatically = refreshAutomatically;

      // Reevaluate timer
      if (this.refreshAutomatically) {
        // This still does nothing until loadAd has been called once.
        scheduleRefresh();
      } else {
        cancelRefresh();
      }
    }
  }

}
