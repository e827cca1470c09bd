/*
 * Turns native ad metadata into a displayable ad by downloading the icon and the first screenshot.
 * It reports the ad as loaded only after both downloads succeed. It also hands out one
 * SashimiAdLoader that renders the ad as a banner or a square view, and one SashimiRequestLoader.
 * Creating either kind releases the previous one of that kind, and loadAd and destroy release
 * both. A paused ad ignores loadAd.
 */
package com.soltebex.sdk.appsfire;

import android.content.Context;

import com.soltebex.sdk.appsfire.banner.AdBannerView;
import com.soltebex.sdk.appsfire.utils.AdImageUtils;
import com.soltebex.sdk.nativead.MNGNativeAd;
import com.soltebex.sdk.perf.request.MNGRequestAdResponse;
import com.soltebex.sdk.perf.util.MNGAdSize;

public class MNGSashimiAdDisplayable extends MNGNativeAd {

    private Context context;
    private SashimiAdLoader bannerLoader;
    private SashimiRequestLoader requestLoader;
    private boolean paused;
    /**
     * Set by the two image callbacks and cleared together, either when the ad is reported loaded
     * or when a new load starts.
     */
    private boolean imageReady;
    private boolean iconReady;
    /**
     * Paths delivered by AdImageUtils on success, which SashimiAdLoader passes to its view when it
     * binds.
     */
    private String imageUrl, iconUrl;

    public MNGSashimiAdDisplayable(Context context, String placementId) {
        super(context, placementId);
        this.context = context;
    }

    private void notifyFailed(String message) {
        notifyLoadAdFailed(new Exception(message));
    }

    private void cancelPendingLoads() {
        if (requestLoader != null)
            requestLoader.release();

        if (bannerLoader != null)
            bannerLoader.release();
    }

    /**
     * Called from both image callbacks, so whichever download finishes second fires
     * notifyAdLoaded. The flags are cleared first, so one repeated callback alone cannot fire it
     * again.
     */
    private void notifyIfReady() {
        if (imageReady && iconReady) {
            imageReady = false;
            iconReady = false;

            notifyAdLoaded();
        }
    }

    /**
     * SashimiAdLoader maps the Minimal style to the BANNER view type.
     */
    public SashimiAdLoader createBannerLoader(MNGAdSize size) {
        if (bannerLoader != null)
            bannerLoader.release();

        bannerLoader = new SashimiAdLoader(context, this, size,
                AdBannerView.AdBannerLayoutStyle.Minimal);
        return bannerLoader;
    }

    public SashimiRequestLoader requestLoader() {
        if (requestLoader != null) {
            requestLoader.release();
        }
        requestLoader = new SashimiRequestLoader(context, this);
        return requestLoader;
    }

    public void setPaused(boolean paused) {
        this.paused = paused;
    }

    /**
     * The Extended style becomes the SQUARE view type in SashimiAdLoader.
     */
    public SashimiAdLoader createExtendedLoader(MNGAdSize size) {
        if (bannerLoader != null)
            bannerLoader.release();

        bannerLoader = new SashimiAdLoader(context, this, size,
                AdBannerView.AdBannerLayoutStyle.Extended);
        return bannerLoader;
    }

    public boolean isPaused() {
        return paused;
    }

    public String getImageUrl(){
        return imageUrl;
    }

    public String getIconUrl(){
        return iconUrl;
    }

    @Override
    public void destroy() {
        cancelPendingLoads();
        super.destroy();
    }

    @Override
    public void loadAd() {
        // Returning here leaves any existing loaders running.
        if (paused) return;

        cancelPendingLoads();
        // An image of an earlier load that failed doesn't count for this one.
        imageReady = false;
        iconReady = false;
        super.loadAd();
    }

    @Override
    protected void onMetadataLoaded() {
        MNGRequestAdResponse response = getAdResponse();
        // The ad fails if the icon URL is null or empty, or if there is no screenshot at all.
        if (response.getIconUrl() == null
                || response.getIconUrl().length() == 0
                || response.getScreenshotUrls() == null
                || response.getScreenshotUrls().length == 0) {

            notifyFailed("Missing image asset.");
        } else {
            // Both downloads start together, so the order in which they complete does not matter.
            AdImageUtils.getInstance().loadImage(context, response.getIconUrl(), new AdImageUtils.ImageCallback() {
                @Override
                public void onSuccess(final String path) {
                    iconUrl = path;
                    iconReady = true;
                    notifyIfReady();
                }

                @Override
                public void onFailure(Exception exception) {
                    // Either download failing reports a load failure. If both fail, the failure is
                    // reported twice.
                    notifyFailed(exception.getMessage());
                }
            });

            // Only the first screenshot is used, even when the response lists several.
            AdImageUtils.getInstance().loadImage(context, response.getScreenshotUrls()[0], new AdImageUtils.ImageCallback() {
                @Override
                public void onSuccess(final String path) {
                    imageUrl = path;
                    imageReady = true;
                    notifyIfReady();
                }

                @Override
                public void onFailure(Exception exception) {
                    notifyFailed(exception.getMessage());
                }
            });
        }
    }
}
