/*
 * Builds and owns the view for one MNGSashimiAdDisplayable. The constructor sizes a
 * DefaultAdBannerView from the MNGAdSize, loads the ad's downloaded icon and image into it, and
 * wires its click and shown events. A click runs the ad's click action and is forwarded to the
 * listener. A shown event that arrives before setListener is remembered and replayed when a
 * listener is set. On impression, the response goes to a new AdWebView, and release destroys both
 * that web view and the banner view.
 */
package com.soltebex.sdk.appsfire;

import android.content.Context;
import android.view.ViewGroup;

import com.soltebex.sdk.appsfire.banner.AdBannerView;
import com.soltebex.sdk.appsfire.banner.DefaultAdBannerView;
import com.soltebex.sdk.appsfire.listeners.SashimiAdLoadListener;
import com.soltebex.sdk.appsfire.config.AdViewType;
import com.soltebex.sdk.perf.request.MNGRequestAdResponse;
import com.soltebex.sdk.perf.util.AdWebView;
import com.soltebex.sdk.perf.util.DisplayUtils;
import com.soltebex.sdk.perf.util.MNGAdSize;
import com.soltebex.sdk.perf.base.BaseAdView;

/**
 * Handles working with specific Sashimi ads, such as loading metadata and images to display them.
 * 
 */
public class SashimiAdLoader {

  private AdWebView renderer;
  private Context context;
  private AdBannerView view;

  private MNGSashimiAdDisplayable ad;
  private int widthPx;
  private int heightPx;
  /**
   * True when onAdShown fired while no listener was set.
   */
  private boolean adLoadedPending;

  private SashimiAdLoadListener listener;

  SashimiAdLoader(Context context, MNGSashimiAdDisplayable ad, MNGAdSize size, AdBannerView.AdBannerLayoutStyle style) {
    this.context = context;
    this.ad = ad;
    this.ad.setNativeAdType(5);

    listener = null;
    adLoadedPending = false;

    view = new DefaultAdBannerView(context, createAdRequestListener(), ad.getAdResponse());
    view.setViewType(style == AdBannerView.AdBannerLayoutStyle.Extended ? AdViewType.SQUARE : AdViewType.BANNER);
    widthPx = (int) DisplayUtils.dpToPx(size.getWidth(), context);
    heightPx = (int) DisplayUtils.dpToPx(size.getHeight(), context);
    if (size.getWidth() == -1) {
      // A width of -1 means full width, so the banner fills its parent's width.
      widthPx = ViewGroup.LayoutParams.MATCH_PARENT;
    }
    view.setLayoutParams(new ViewGroup.LayoutParams(widthPx, heightPx));
    bindView();
  }

  /**
   * The field is cleared even when destroy throws, so a later release never touches the old web
   * view.
   */
  private void destroyRenderer() {
    try {
      if (renderer != null) {
        renderer.destroy();
        renderer = null;
      }
    } catch (Exception e) {
      renderer = null;
    }
  }

  private void bindView() {
    try {
      // Load errors are swallowed so that the event listener below is still attached.
      view.load(ad.getIconUrl(), ad.getImageUrl(), widthPx, heightPx);
    } catch (Exception e) {

    }
    view.setEventListener(new AdBannerView.AdBannerListener() {

      @Override
      public void onAdClicked(AdBannerView adView) {
        if (ad != null) {
          ad.doClickAction(false);
        }

        if (listener != null) {
          listener.onAdClicked(SashimiAdLoader.this);
        }
      }

      @Override
      public void onAdShown(AdBannerView adView) {
        if (listener != null) {
          listener.onAdShown(SashimiAdLoader.this);
        } else {
          // Remembered here and delivered by setListener, so an early show is not lost.
          adLoadedPending = true;
        }
      }

    });
  }

  private BaseAdView.BaseAdCallback createAdRequestListener() {
    return new BaseAdView.BaseAdCallback() {
      @Override
      public void onImpression() {
        if (ad != null) {
          final MNGRequestAdResponse response = ad.getAdResponse();

          if (response != null) {
            // clearUrlImpressions runs on the response before the response is handed to the
            // AdWebView.
            response.clearUrlImpressions();
          }

          // The renderer is created and assigned only inside the posted task, so destroyRenderer
          // sees it only after that task has run.
          ad.getHandler().post(new Runnable() {

            @Override
            public void run() {
              renderer = new AdWebView(context);
              renderer.load(response);
            }
          });
        }
      }
    }; 
  }

  public void release() {
    if (view != null) {
      view.destroy();
    }
    destroyRenderer();
  }

  /**
   * Replays a pending shown event once to a non-null listener. Passing null leaves the event
   * pending.
   */
  public void setListener(SashimiAdLoadListener listener) {
    this.listener = listener;

    if (adLoadedPending) {
      adLoadedPending = false;

      if (this.listener != null) {
        this.listener.onAdShown(this);
      }
    }
  }

  public AdBannerView getView() {
    return view;
  }

}
