/*
 * Adapts Google publisher ads to the mediation base class for banner, infeed, interstitial, native
 * and rewarded video formats. Each create method checks the ad unit id, builds a request with
 * buildAdRequest from the caller's preferences, starts the base timeout and loads, while SDK
 * callbacks are forwarded to the base class's notify methods. The constructor reads the unit id, a
 * content URL and an optional forced size from the parameters, and decides from vendor consent
 * whether requests are non-personalized; these values shape every later request. A native ad is
 * held as the SDK ad, a wrapping view and an MNGNativeObject, and registerNativeViews binds them
 * once the native load has been notified. releaseMemory destroys or drops the held ad objects
 * before deferring to the base class.
 */
package com.soltebex.adapters;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.VideoOptions;
import com.google.android.gms.ads.doubleclick.PublisherAdRequest;
import com.google.android.gms.ads.doubleclick.PublisherAdView;
import com.google.android.gms.ads.doubleclick.PublisherInterstitialAd;
import com.google.android.gms.ads.formats.MediaView;
import com.google.android.gms.ads.formats.NativeAdOptions;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;
import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;
import com.soltebex.AdapterBase;
import com.soltebex.MNGNativeObject;
import com.soltebex.models.MAdvertiseVideoReward;
import com.soltebex.util.AdUtils;
import com.soltebex.util.Logger;
import com.soltebex.util.MAdvertiseInfeedFrame;
import com.soltebex.util.MNGAdSize;
import com.soltebex.util.MNGDisplayType;
import com.soltebex.util.MNGFrame;
import com.soltebex.util.MNGPreference;
import com.soltebex.util.MNGPriceType;
import com.soltebex.views.MAdvertiseNativeContainer;

import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/*
 * Mediation adapter for Google publisher ads: banner, infeed, interstitial, native and rewarded video.
 */
public class GoogleAdsAdapter extends AdapterBase implements MNGNativeObject.NativeObjectListener {

    private PublisherInterstitialAd interstitial;
    private PublisherAdView bannerView;
    private PublisherAdView infeedView;
    /**
     * Wrapper handed to the host through notifyNativeLoaded; rebuilt on each native load and used
     * to show cover and icon images from their URLs.
     */
    private MNGNativeObject nativeObject;
    private RewardedVideoAd rewardedVideoAd;
    private AdLoader nativeLoader;
    /**
     * SDK native ad paired with unifiedNativeAdView; both are replaced together on each load and
     * destroyed together in destroyNativeAd.
     */
    private UnifiedNativeAd unifiedNativeAd;
    private UnifiedNativeAdView unifiedNativeAdView;
    /**
     * True when Google Mobile Ads lacks vendor consent; every request built afterwards then
     * carries the npa flag.
     */
    private boolean nonPersonalized;
    private String adUnitId;
    private String contentUrl;
    /**
     * Size forced through the forceSize parameter; it is null when the parameter is absent or not
     * valid JSON, and it counts as unset when either dimension is 0.
     */
    private MNGFrame frameSize;

    public GoogleAdsAdapter(HashMap<String, String> param, Context context, Handler handler, int mTimeOut) {
        super(param, context, handler, mTimeOut);
        // Consent is checked once here, so a change in consent after construction does not reach
        // this adapter's requests.
        nonPersonalized = !AdUtils.hasVendorConsent(context, "Google Mobile Ads");
        adUnitId = mParams.get("unitId");
        contentUrl = mParams.get("contentUrl");
        // Runs after adUnitId and contentUrl are read; it only fills frameSize and never fails
        // construction.
        applyForceSize(mParams.get("forceSize"));
    }

    private PublisherAdRequest.Builder buildAdRequest(MNGPreference mpref) {
        PublisherAdRequest.Builder builder = new PublisherAdRequest.Builder();
        if (isValidText(contentUrl)) {
            builder.setContentUrl(contentUrl);
        }
        if (mpref != null) {
            if (mpref.getKeyword() != null && !mpref.getKeyword().isEmpty()) {
                // Entries are separated by semicolons and each whole entry is added as a keyword,
                // for example "sport=tennis;music" adds both keywords and also the custom
                // targeting pair sport to tennis.
                String[] keywords = mpref.getKeyword().split(";");
                for (int i = 0; i < keywords.length; i++) {
                    builder.addKeyword(keywords[i]);
                    if (keywords[i].contains("=")) {
                        // Extra equals signs are dropped: "a=b=c" splits to three parts and
                        // targets a to b. "a=" yields one part because Java drops trailing empty
                        // strings, so its value is null and no targeting is added.
                        String parameters[] = keywords[i].split("=");
                        String key = parameters[0];
                        String value = parameters.length > 1 ? parameters[1] : null;
                        if (key != null && !key.isEmpty() && value != null && !value.isEmpty()) {
                            builder.addCustomTargeting(key, value);
                        }
                    }
                }
            }
            // An age of -1 means not set. Otherwise the birthday is today moved back age times 365
            // days, so an age of 30 moves back 10950 days.
            if (mpref.getAge() != -1) {
                Date d = new Date();
                Calendar cal = Calendar.getInstance();
                cal.setTime(d);
                cal.add(Calendar.DATE, (mpref.getAge() * -365));
                d = cal.getTime();
                builder.setBirthday(d);
            }
            // Only the three listed genders set a value; any other gender leaves the builder's
            // default.
            switch (mpref.getGender()) {
                case MNGGenderMale: {
                    builder.setGender(PublisherAdRequest.GENDER_MALE);
                }
                break;
                case MNGGenderFemale: {
                    builder.setGender(PublisherAdRequest.GENDER_FEMALE);
                }
                break;
                case MNGGenderUnknown: {
                    builder.setGender(PublisherAdRequest.GENDER_UNKNOWN);
                }
            }
            if (mpref.getLocation() != null) {
                builder.setLocation(mpref.getLocation());
            }
            // Applied after the constructor's content URL, so when both are valid the preference's
            // URL is the one set last.
            if (isValidText(mpref.getContentUrl())) {
                builder.setContentUrl(mpref.getContentUrl());
            }
        }

        if (nonPersonalized) {
            Bundle bundle = new Bundle();
            // The npa extra asks the Google SDK for non-personalized ads; it is attached to the
            // AdMob adapter's network extras.
            bundle.putString("npa", "1");
            builder.addNetworkExtrasBundle(AdMobAdapter.class, bundle);
        }

        return builder;
    }

    /*
        Google native object implementation
     */

    @Override
    public void registerNativeViews(MAdvertiseNativeContainer nativeContainer, ViewGroup coverImageContainer, ImageView iconImageView, View ctaView) {
        // Binding needs the wrapper, the SDK ad and its view, all of which are set together by the
        // native load callback; before that load, or after release, this does nothing.
        if (nativeObject == null || unifiedNativeAd == null) return;
        if (unifiedNativeAdView == null) return;

        if (coverImageContainer != null) {
            attachMediaView(coverImageContainer);
        }
        showIcon(iconImageView);
        // The container is reset after the media view and icon are prepared and before the ad view
        // is added back into it.
        nativeContainer.resetContainer();

        if (ctaView != null) {
            unifiedNativeAdView.setCallToActionView(ctaView);
        }
        // A view that already has a parent is not added again, because Android rejects adding a
        // view that has a parent.
        if (unifiedNativeAdView.getParent() == null) {
            nativeContainer.addView(unifiedNativeAdView);
        }
        // Set last so that the media view and the call-to-action view are already assigned when
        // the SDK ad is attached to its view.
        unifiedNativeAdView.setNativeAd(unifiedNativeAd);
    }

    /**
     * Called before each new native ad is stored and from releaseMemory; the fields are nulled so
     * registerNativeViews stops binding a destroyed ad.
     */
    private void destroyNativeAd() {
        if (unifiedNativeAdView != null) {
            unifiedNativeAdView.destroy();
            unifiedNativeAdView = null;
        }
        if (unifiedNativeAd != null) {
            unifiedNativeAd.destroy();
            unifiedNativeAd = null;
        }
    }

    /**
     * Copies only the assets that are present. The first image becomes the cover and the icon URI
     * becomes the icon URL, because the loader asks for image URLs. The price type is always
     * unknown and the default badge is always used.
     */
    private MNGNativeObject createNativeObject(UnifiedNativeAd nativeAd, Context context) {
        MNGNativeObject nativeObject = new MNGNativeObject(context, this);
        if (nativeAd.getHeadline() != null)
            nativeObject.setTitle(nativeAd.getHeadline());

        if (nativeAd.getAdvertiser() != null)
            nativeObject.setSocialContext(nativeAd.getAdvertiser());

        if (nativeAd.getBody() != null)
            nativeObject.setBody(nativeAd.getBody());

        if (nativeAd.getCallToAction() != null) {
            nativeObject.setCallToAction(nativeAd.getCallToAction());
        }

        nativeObject.setPriceType(MNGPriceType.MNGPriceTypeUnknown);

        if (nativeAd.getImages() != null && nativeAd.getImages().size() > 0) {
            nativeObject.setAdCoverImageUrl(nativeAd.getImages().get(0).getUri().toString());
        }

        if (nativeAd.getIcon() != null)
            nativeObject.setAdIconUrl(nativeAd.getIcon().getUri().toString());

        nativeObject.setBadge(AdUtils.prepareBadge(MNGNativeObject.getBadge(context)));
        nativeObject.setUseDefaultBadge(true);
        nativeObject.setDisplayType(MNGDisplayType.MNGDisplayTypeContent);
        return nativeObject;

    }

    /**
     * The forced frame wins only when both its width and height are nonzero; otherwise the
     * caller's frame is used unchanged.
     */
    private MNGFrame resolveInfeedFrame(MAdvertiseInfeedFrame frame) {
        if (frameSize != null && frameSize.getWidth() != 0 && frameSize.getHeight() != 0) {
            return frameSize;
        }
        return frame;
    }

    /**
     * Sizes are tried in the listed order and the first that fits inside the requested frame in
     * both width and height is returned. When none fits, the requested frame itself is used.
     */
    private MNGFrame fitStandardFrame(MNGFrame requested) {
        MNGFrame[] sizes = new MNGFrame[]{
                MNGAdSize.MNG_MEDIUM_RECTANGLE,
                MNGAdSize.MNG_LEADERBOARD,
                MNGAdSize.MNG_FULL_BANNER,
                MNGAdSize.MNG_LARGE_BANNER,
                MNGAdSize.MNG_BANNER
        };
        for (MNGFrame s : sizes) {
            if (s.getWidth() <= requested.getWidth() && s.getHeight() <= requested.getHeight()) {
                return s;
            }
        }
        return requested;
    }

    private void attachMediaView(ViewGroup coverImageContainer) {
        // A MediaView is used only when the ad has video content; it fills the cover container and
        // is registered on the ad view. Image-only ads draw their cover through the wrapper
        // instead.
        if (unifiedNativeAd != null && unifiedNativeAd.getVideoController() != null && unifiedNativeAd.getVideoController().hasVideoContent()) {
            MediaView mediaView = new MediaView(mContext);
            mediaView.setLayoutParams(new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
            coverImageContainer.addView(mediaView);
            unifiedNativeAdView.setMediaView(mediaView);
        } else {
            nativeObject.displayCoverImage(coverImageContainer);
        }
    }

    private void showIcon(ImageView iconImageView) {
        if (iconImageView == null) return;
        // A drawable supplied by the SDK is preferred and the icon URI is the fallback, loaded
        // through the wrapper. With no icon the image view is cleared to transparent.
        // unifiedNativeAd is non-null here because registerNativeViews checks it first.
        if (unifiedNativeAd.getIcon() != null) {
            if (unifiedNativeAd.getIcon().getDrawable() != null) {
                iconImageView.setImageDrawable(unifiedNativeAd.getIcon().getDrawable());
            } else if (unifiedNativeAd.getIcon().getUri() != null) {
                nativeObject.displayAssets(iconImageView, unifiedNativeAd.getIcon().getUri().toString());
            }
        } else {
            iconImageView.setImageResource(android.R.color.transparent);
        }
    }

    private void applyForceSize(String forceSizeJson) {
        if (forceSizeJson != null) {
            try {
                JSONObject object = new JSONObject(forceSizeJson);
                // optInt returns 0 for a missing key, so {"w":300} gives a 300 by 0 frame that
                // later code treats as unset.
                frameSize = new MNGFrame(object.optInt("w"), object.optInt("h"));
            } catch (JSONException e) {
                // ignore
            }
        }
    }

    private boolean isValidText(String contentUrl) {
        // Both the emptiness and the 512-character limit are checked on the trimmed text, but
        // callers pass on the untrimmed string.
        return contentUrl != null && !contentUrl.trim().isEmpty() && contentUrl.trim().length() <= 512;
    }

    private String getErrorMessage(int errorCode) {
        String errorMsg = "";
        // Codes 0 to 3 get a message; any other code yields an empty message.
        switch (errorCode) {
            case 0:
                errorMsg = "Internal error";
                break;
            case 1:
                errorMsg = "Invalid request";
                break;
            case 2:
                errorMsg = "Network Error";
                break;
            case 3:
                errorMsg = "No fill";
                break;

        }
        return errorMsg;
    }

    /**
     * Used only for infeed views, so every outcome is reported through the infeed notifications,
     * with the height recorded by createInfeed.
     */
    private AdListener createAdListener() {
        AdListener listener = new AdListener() {

            @Override
            public void onAdClicked() {
                notifyAdClicked();
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                notifyInfeedFailed(new Exception(getErrorMessage(errorCode)));
            }

            @Override
            public void onAdLoaded() {
                notifyInfeedLoaded(infeedView, mBannerHeight);
            }
        };

        return listener;
    }

    private RewardedVideoAdListener createRewardedListener() {
        return new RewardedVideoAdListener() {
            @Override
            public void onRewardedVideoAdLoaded() {
                notifyRewardedVideoLoaded();
            }

            @Override
            public void onRewardedVideoAdOpened() {
                notifyRewardedVideoImpression();
            }

            @Override
            public void onRewardedVideoStarted() {
                // Ignore
            }

            @Override
            public void onRewardedVideoAdClosed() {
                notifyRewardedVideoClosed();
            }

            @Override
            public void onRewarded(RewardItem reward) {
                notifyRewardedVideoCompleted(new MAdvertiseVideoReward(reward.getType(), reward.getAmount()));
            }

            @Override
            public void onRewardedVideoAdLeftApplication() {
                notifyRewardedLeftApplication();
            }

            @Override
            public void onRewardedVideoAdFailedToLoad(int i) {
                // The SDK error code is not included in the message, unlike the other formats,
                // which pass it through getErrorMessage.
                notifyRewardedVideoError(new Exception("Rewarded video ad failed to load"));
            }

            @Override
            public void onRewardedVideoCompleted() {
                // Ignore
            }
        };
    }

    // Maps the configured AdChoices position to the SDK placement constant
    private int getAdChoicesPlacement() {
        switch (getAdChoicePosition()) {
            case 1:
                return NativeAdOptions.ADCHOICES_TOP_LEFT;
            case 2:
                return NativeAdOptions.ADCHOICES_BOTTOM_RIGHT;
            case 3:
                return NativeAdOptions.ADCHOICES_BOTTOM_LEFT;
        }
        // Positions other than 1, 2 or 3, such as 0, fall back to the top right.
        return NativeAdOptions.ADCHOICES_TOP_RIGHT;
    }

    @Override
    public boolean createBanner(MNGFrame frameSize, MNGPreference mpref) {
        // Returns false before any view is created when the unit id is missing; true only means
        // the load was started.
        if (!hasAdUnitId()) return false;
        bannerView = new PublisherAdView(mContext);
        // A usable forced size is used as is; otherwise the requested frame is reduced to the
        // first standard size that fits, and its height is kept in mBannerHeight for the loaded
        // notification.
        if (this.frameSize != null && this.frameSize.getWidth() != 0 && this.frameSize.getHeight() != 0) {
            mBannerHeight = this.frameSize.getHeight();
            bannerView.setAdSizes(new com.google.android.gms.ads.AdSize(this.frameSize.getWidth(), this.frameSize.getHeight()));
        } else {
            mBannerHeight = fitStandardFrame(frameSize).getHeight();
            bannerView.setAdSizes(new com.google.android.gms.ads.AdSize(fitStandardFrame(frameSize).getWidth(), fitStandardFrame(frameSize).getHeight()));
        }
        bannerView.setAdUnitId(adUnitId);
        bannerView.setAdListener(new AdListener() {
            @Override
            public void onAdClicked() {
                super.onAdClicked();
                notifyAdClicked();
            }

            @Override
            public void onAdFailedToLoad(int i) {
                notifyBannerFailed(new Exception(getErrorMessage(i)));
            }

            @Override
            public void onAdLoaded() {
                notifyBannerLoaded(bannerView, mBannerHeight);
            }
        });

        // The timeout is started before loadAd, so it is already running when the SDK begins the
        // request.
        PublisherAdRequest adRequest = buildAdRequest(mpref).build();
        // Begin the timeout counter
        startTimeout(mTimeOut);
        // Begin loading your banner
        bannerView.loadAd(adRequest);
        return true;
    }

    @Override
    public boolean createInfeed(MAdvertiseInfeedFrame frameSize, MNGPreference mpref) {

        if (!hasAdUnitId()) return false;

        // The forced size overrides the caller's frame here, just as it does for banners, but
        // without the reduction to a standard size.
        MNGFrame resolvedFrame = resolveInfeedFrame(frameSize);
        infeedView = new PublisherAdView(mContext);
        infeedView.setAdListener(createAdListener());
        infeedView.setAdUnitId(adUnitId);
        mBannerHeight = resolvedFrame.getHeight();

        // Layout parameters take the frame converted with dpToPx, while the SDK ad size is given
        // the frame values unconverted.
        int width = (int) AdUtils.dpToPx(resolvedFrame.getWidth(), mContext);
        ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(width, (int) AdUtils.dpToPx(resolvedFrame.getHeight(), mContext));

        infeedView.setLayoutParams(lp);
        infeedView.setAdSizes(new com.google.android.gms.ads.AdSize(resolvedFrame.getWidth(), resolvedFrame.getHeight()));
        PublisherAdRequest adRequest = buildAdRequest(mpref).build();
        startTimeout(mTimeOut);
        infeedView.loadAd(adRequest);

        return true;
    }

    @Override
    public boolean createInterstitial(MNGPreference mpref, boolean fromCache) {
        if (!hasAdUnitId()) return false;

        // A new interstitial replaces any earlier one on each call, so isInterstitialReady reports
        // on the latest request only.
        interstitial = new PublisherInterstitialAd(mContext);
        interstitial.setAdUnitId(adUnitId);
        interstitial.setAdListener(new AdListener() {
            @Override
            public void onAdClicked() {
                super.onAdClicked();
                notifyAdClicked();
            }

            @Override
            public void onAdClosed() {
                notifyInterstitialDismissed();
            }

            @Override
            public void onAdFailedToLoad(int i) {
                notifyInterstitialFailed(new Exception(getErrorMessage(i)));
            }

            @Override
            public void onAdLoaded() {
                notifyInterstitialLoaded();
            }
        });

        PublisherAdRequest adRequest = buildAdRequest(mpref).build();
        startTimeout(mTimeOut);
        interstitial.loadAd(adRequest);
        return true;
    }

    @Override
    public boolean createNative(MNGPreference mpref, boolean fromCache) {
        if (!hasAdUnitId()) return false;
        // The AdChoices position must be stored before the options are built below, because
        // getAdChoicesPlacement reads it at that point.
        if (mpref != null) setAdChoicePosition(mpref.getAdChoicePosition());

        nativeLoader = new AdLoader.Builder(mContext, adUnitId)
                .forUnifiedNativeAd(new UnifiedNativeAd.OnUnifiedNativeAdLoadedListener() {
                    @Override
                    public void onUnifiedNativeAdLoaded(UnifiedNativeAd unifiedNativeAd) {
                        // Releases the previous ad and view before new ones are stored, so each
                        // load holds exactly one ad with one fresh full-size view.
                        destroyNativeAd();
                        unifiedNativeAdView = new UnifiedNativeAdView(mContext);
                        unifiedNativeAdView.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                        GoogleAdsAdapter.this.unifiedNativeAd = unifiedNativeAd;
                        nativeObject = createNativeObject(unifiedNativeAd, mContext);
                        notifyNativeLoaded(nativeObject);
                    }
                }).withAdListener(new AdListener() {
                    @Override
                    public void onAdClicked() {
                        super.onAdClicked();
                        notifyAdClicked();
                    }

                    @Override
                    public void onAdFailedToLoad(int errorCode) {
                        notifyNativeFailed(new Exception(getErrorMessage(errorCode)));
                    }
                })
                .withNativeAdOptions(new NativeAdOptions.Builder()
                        .setAdChoicesPlacement(getAdChoicesPlacement())
                        .setReturnUrlsForImageAssets(true)
                        .setVideoOptions(new VideoOptions.Builder().setStartMuted(false).build())
                        .build())
                .build();

        PublisherAdRequest adRequest = buildAdRequest(mpref).build();
        startTimeout(mTimeOut);
        nativeLoader.loadAd(adRequest);
        return true;
    }

    @Override
    public boolean createRewardedVideo(MNGPreference mpref) {
        if (!hasAdUnitId()) return false;
        // The SDK hands out one rewarded instance per context; the listener is set before loadAd
        // so that load callbacks reach this adapter.
        rewardedVideoAd = MobileAds.getRewardedVideoAdInstance(mContext);
        rewardedVideoAd.setRewardedVideoAdListener(createRewardedListener());
        startTimeout(mTimeOut);
        rewardedVideoAd.loadAd(adUnitId, buildAdRequest(mpref).build());
        return true;
    }

    @Override
    public boolean displayInterstitial() {
        // show is only reached when the latest interstitial has finished loading; otherwise this
        // returns false and shows nothing.
        if (isInterstitialReady()) {
            interstitial.show();
            return true;
        }
        return false;
    }

    @Override
    public boolean isInterstitialReady() {
        return interstitial != null ? interstitial.isLoaded() : false;
    }

    @Override
    public boolean isRewardedVideoReady() {
        return rewardedVideoAd != null && rewardedVideoAd.isLoaded();
    }

    @Override
    public void releaseMemory() {
        // Only the first non-null of banner, interstitial and native object is released in this
        // chain. The infeed view, native ad and its view, loader and rewarded ad are released
        // independently of it.
        if (bannerView != null) {
            bannerView.destroy();
            bannerView = null;
        } else if (interstitial != null) {
            interstitial.setAdListener(null);
            interstitial = null;
        } else if (nativeObject != null) {
            nativeObject.destroy();
            nativeObject = null;
        }
        if (infeedView != null) {
            infeedView.destroy();
            infeedView = null;
        }
        // Clears the SDK native ad and its view whether or not the chain above released the
        // wrapper.
        destroyNativeAd();
        nativeLoader = null;
        rewardedVideoAd = null;
        // Runs after the adapter's own objects are dropped.
        super.releaseMemory();
    }

    @Override
    public boolean showRewardedVideo() {
        // Showing also requires the adapter's context to be an Activity; a loaded ad with any
        // other context is not shown and false is returned.
        if (isRewardedVideoReady() && mContext instanceof Activity) {
            rewardedVideoAd.show();
            return true;
        }
        return false;
    }

    private boolean hasAdUnitId() {
        // Every create method calls this first, so a missing or empty unitId parameter stops each
        // format before any SDK object is built.
        if (adUnitId == null || adUnitId.equals("")) {
            Logger.warn(TAG, "Verify your ids");
            return false;
        }
        return true;
    }
}
