/*
 * Bridges a performance ad SDK to the AdapterBase flow for four formats: banner, infeed,
 * interstitial and native. Each create method checks the slot id, builds one SDK ad object and
 * registers this adapter as its listener. It then copies the targeting preferences, starts the
 * base timeout and calls loadAd. SDK callbacks come back into this class and are turned into base
 * notify calls, routed by mAdType where one callback serves several formats. When a
 * BluestackPerfListener was supplied and a banner, infeed or interstitial response carries a
 * bidding part, the raw response goes to that listener instead. The ad-object fields are shared
 * between the create methods, the callbacks, registerNativeViews and releaseMemory.
 */
package com.soltebex.adapters;

import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.soltebex.AdapterBase;
import com.soltebex.MNGNativeObject;
import com.soltebex.listener.BluestackPerfListener;
import com.soltebex.sdk.listener.MNGNativeAdListener;
import com.soltebex.sdk.nativead.MAdvertiseNativeMedia;
import com.soltebex.sdk.nativead.MNGAdChoiceView;
import com.soltebex.sdk.nativead.MNGNativeAd;
import com.soltebex.sdk.perf.MNGPerfNativeAd;
import com.soltebex.sdk.perf.banner.BannerAdView;
import com.soltebex.sdk.perf.infeed.InfeedAd;
import com.soltebex.sdk.perf.interstitial.InterstitialAdLoader;
import com.soltebex.sdk.perf.listener.MNGAd;
import com.soltebex.sdk.perf.listener.MNGAdListener;
import com.soltebex.sdk.perf.listener.MNGInfeedListener;
import com.soltebex.sdk.perf.listener.MNGInterstitialAdListener;
import com.soltebex.sdk.perf.util.DisplayUtils;
import com.soltebex.sdk.perf.util.Gender;
import com.soltebex.sdk.perf.util.MNGAdSize;
import com.soltebex.util.AdUtils;
import com.soltebex.util.MAdvertiseInfeedFrame;
import com.soltebex.util.MNGFrame;
import com.soltebex.util.MNGPreference;
import com.soltebex.util.Logger;
import com.soltebex.views.MAdvertiseNativeContainer;

import java.util.HashMap;

/**
 * Adapter class for performance MNG ads.
 */
public class MngAdapter extends AdapterBase
        implements MNGNativeObject.NativeObjectListener, MNGNativeAdListener, MNGAdListener,
        MNGInfeedListener, MNGInterstitialAdListener {

    private BannerAdView bannerAd;
    private InterstitialAdLoader interstitialAd;
    private MNGPerfNativeAd nativeAd;
    private MNGNativeObject nativeObject;
    private InfeedAd infeedAd;
    /**
     * Null when the four-argument constructor is used; then no raw response is handed off, and
     * every load is reported through the base notify methods.
     */
    private BluestackPerfListener bluestackListener;
    /**
     * Read from the "s" entry of the params; if it is null or empty, hasValidIds fails and each
     * create method returns false without building an ad.
     */
    private String slotId;

    public MngAdapter(HashMap<String, String> cparams, Context context, Handler handler, int timeout) {
        super(cparams, context, handler, timeout);
        slotId = mParams.get("s");
    }

    public MngAdapter(HashMap<String, String> cparams, Context context, Handler handler, int timeout, BluestackPerfListener listener) {
        super(cparams, context, handler, timeout);
        bluestackListener = listener;
        slotId = mParams.get("s");
    }

    /**
     * Buckets the frame height: below 90 uses the Height50 banner factory, 90 to 249 uses the
     * Height90 factory, and 250 or more gives a custom rectangle of the frame's own width and
     * height. For example, a 320x100 frame fails the first test, passes the second and gets the
     * Height90 banner at width 320.
     */
    private MNGAdSize toAdSize(MNGFrame frame) {
        int height = frame.getHeight();
        if (height < 90) {
            return MNGAdSize.getSolteBexHeight50Banner(frame.getWidth());
        }
        if (height < 250) {
            return MNGAdSize.getSolteBexHeight90Banner(frame.getWidth());
        }
        return MNGAdSize.getSolteBexSizeCustomRectangle(frame.getWidth(), frame.getHeight());
    }

    /**
     * Copies only values that are set: gender when it maps to male or female, age when not -1
     * (sent as a decimal string), a non-null location and a non-null, non-empty keyword. A null
     * preference leaves the SDK defaults. Requires bannerAd to be assigned first.
     */
    private void applyBannerPreferences(MNGPreference preference) {
        if (preference != null) {
            if (toGender(preference) != null) {
                bannerAd.setGender(toGender(preference));
            }
            if (preference.getAge() != -1) {
                bannerAd.setAge(preference.getAge() + "");
            }
            if (preference.getLocation() != null) {
                bannerAd.setLocation(preference.getLocation());
            }
            if (preference.getKeyword() != null && !preference.getKeyword().isEmpty()) {
                bannerAd.setKeyWords(preference.getKeyword());
            }
        }
    }

    /**
     * Does nothing when there is no native ad or the SDK returns no ad-choice view. The position
     * comes from the value stored by applyNativePreferences.
     */
    private void attachAdChoice(MAdvertiseNativeContainer container, MNGPerfNativeAd nativeAd) {
        if (nativeAd == null) {
            return;
        }

        MNGAdChoiceView adChoiceView = nativeAd.getAdChoiceView(mContext);
        if (adChoiceView != null) {
            container.addAdChoice(adChoiceView, getAdChoicePosition());
        }
    }

    /**
     * Same filtering as applyBannerPreferences, applied to infeedAd, which must already exist.
     */
    private void applyInfeedPreferences(MNGPreference preference) {
        if (preference != null) {
            if (toGender(preference) != null) {
                infeedAd.setGender(toGender(preference));
            }
            if (preference.getAge() != -1) {
                infeedAd.setAge(preference.getAge() + "");
            }
            if (preference.getLocation() != null) {
                infeedAd.setLocation(preference.getLocation());
            }
            if (preference.getKeyword() != null && !preference.getKeyword().isEmpty()) {
                infeedAd.setKeyWords(preference.getKeyword());
            }
        }
    }

    /**
     * Same filtering as the banner version, but gender goes through setTargeting and keywords
     * through setKeywords on interstitialAd.
     */
    private void applyInterstitialPreferences(MNGPreference preference) {
        if (preference != null) {
            if (toGender(preference) != null) {
                interstitialAd.setTargeting(toGender(preference));
            }
            if (preference.getAge() != -1) {
                interstitialAd.setAge(preference.getAge() + "");
            }
            if (preference.getLocation() != null) {
                interstitialAd.setLocation(preference.getLocation());
            }
            if (preference.getKeyword() != null && !preference.getKeyword().isEmpty()) {
                interstitialAd.setKeywords(preference.getKeyword());
            }
        }
    }

    /**
     * Besides the usual targeting, stores the ad-choice position, which attachAdChoice later reads
     * during registerNativeViews.
     */
    private void applyNativePreferences(MNGPreference preference) {
        if (preference != null) {
            if (preference.getKeyword() != null && !preference.getKeyword().isEmpty()) {
                nativeAd.setKeyWord(preference.getKeyword());
            }
            if (preference.getAge() != -1) {
                nativeAd.setAge(preference.getAge() + "");
            }
            if (preference.getLocation() != null) {
                nativeAd.setLocation(preference.getLocation());
            }
            if (toGender(preference) != null) {
                nativeAd.setGender(toGender(preference));
            }
            setAdChoicePosition(preference.getAdChoicePosition());
        }
    }

    /**
     * Only the male and female values map to an SDK Gender. Any other value returns null, which
     * every caller treats as "leave gender unset".
     */
    private Gender toGender(MNGPreference preference) {
        switch (preference.getGender()) {
            case MNGGenderMale:
                return Gender.MALE;
            case MNGGenderFemale:
                return Gender.FEMALE;
            default:
                return null;
        }
    }

    private boolean hasValidIds() {
        if (slotId != null && !slotId.equals("")) {
            return true;
        } else {
            Logger.log(TAG, "Verify your ids");
            return false;
        }
    }

    /**
     * Hands the raw response to the listener only when both a listener exists and the response has
     * a bidding part. Otherwise the banner is reported as loaded.
     */
    private void dispatchBannerResponse() {
        if (bluestackListener != null && bannerAd.getAdResponse().getBiddingResponse() != null) {
            bluestackListener.bannerAdResponse(bannerAd.getAdResponse());
        } else {
            fallbackToBannerLoad();
        }
    }

    /**
     * Prefers the ad's own preferred height when positive. Otherwise it uses mBannerHeight from
     * createBanner; for example, with a preferred height of 0 and a 320x100 frame, the Height90
     * size's height is reported.
     */
    private void fallbackToBannerLoad() {
        if (bannerAd.getPreferredHeight() > 0) {
            notifyBannerLoaded(bannerAd, bannerAd.getPreferredHeight());
        } else {
            notifyBannerLoaded(bannerAd, mBannerHeight);
        }
    }

    /**
     * Same routing as banners; without a listener or bidding part, the base is told the
     * interstitial loaded.
     */
    private void dispatchInterstitialResponse() {
        if (bluestackListener != null && interstitialAd.getAdResponse().getBiddingResponse() != null) {
            bluestackListener.interstitialAdResponse(interstitialAd.getAdResponse());
        } else {
            notifyInterstitialLoaded();
        }
    }

    /**
     * Category becomes the social context and description becomes the body, with the default badge
     * enabled. Only the first screenshot URL becomes the cover image; a null or empty array leaves
     * no cover.
     */
    MNGNativeObject toNativeObject(MNGNativeAd nativeAdResponse, Context context) {
        MNGNativeObject nativeObject = new MNGNativeObject(context, this);
        nativeObject.setTitle(nativeAdResponse.getTitle());
        nativeObject.setSocialContext(nativeAdResponse.getCategory());
        nativeObject.setBody(nativeAdResponse.getDescription());
        nativeObject.setCallToAction(nativeAdResponse.getCallToActionButtonText());
        nativeObject.setStarRating(nativeAdResponse.getAverageUserRating());
        nativeObject.setAdIconUrl(nativeAdResponse.getIconURL());
        nativeObject.setUseDefaultBadge(true);
        nativeObject.setBadge(AdUtils.prepareBadge(MNGNativeObject.getBadge(context)));
        if (nativeAdResponse.getScreenshotURLs() != null && nativeAdResponse.getScreenshotURLs().length > 0) {
            nativeObject.setAdCoverImageUrl(nativeAdResponse.getScreenshotURLs()[0]);
        }
        return nativeObject;
    }

    /**
     * A no-op until createNative has set nativeAd. The cover frame, icon view and clickable view
     * are each optional, and a null one skips its step.
     */
    @Override
    public void registerNativeViews(MAdvertiseNativeContainer nativeContainer, ViewGroup coverFrameLayout, ImageView adIconImageView, View clickableView) {
        if (nativeAd == null) {
            return;
        }

        MAdvertiseNativeMedia mediaView = new MAdvertiseNativeMedia(mContext);
        mediaView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // The media view is attached to the ad before it is added to the cover frame.
        nativeAd.setMediaView(mediaView);
        if (coverFrameLayout != null) {
            coverFrameLayout.addView(mediaView);
        }
        if (adIconImageView != null) {
            // nativeObject is set only in onAdLoaded, so the icon can be shown only once a native
            // load has completed.
            nativeObject.displayAssets(adIconImageView, nativeObject.getAdIconUrl());
        }
        nativeAd.setupViewability(nativeContainer);
        nativeContainer.resetContainer();
        attachAdChoice(nativeContainer, nativeAd);
        if (clickableView != null) {
            nativeAd.registerViewForInteraction(clickableView);
        }
    }

    @Override
    protected void setLoggingEnabled2(boolean enable) {
        super.setLoggingEnabled2(enable);
        // Also switches the SDK's DisplayUtils logging, so both layers follow the same flag.
        DisplayUtils.setLoggingEnabled(enable);
    }

    /**
     * mBannerHeight is taken from the normalized size before loading, so fallbackToBannerLoad has a
     * height even when the ad reports none. The listener and preferences are set before startTimer
     * and loadAd so they apply to this request.
     */
    @Override
    public boolean createBanner(MNGFrame size, MNGPreference preference) {
        if (!hasValidIds()) return false;
        MNGAdSize mngAdSize = toAdSize(size);
        mBannerHeight = mngAdSize.getHeight();
        bannerAd = new BannerAdView(mContext, slotId, mngAdSize);
        bannerAd.setAdListener(this);
        applyBannerPreferences(preference);
        startTimeout(mTimeOut);
        bannerAd.loadAd();
        return true;
    }

    @Override
    public boolean createInfeed(MAdvertiseInfeedFrame frame, MNGPreference preference) {
        if (!hasValidIds()) return false;
        // Unlike banners, the infeed keeps the raw frame height in mBannerHeight, and that value is
        // later reported by onInfeedLoaded.
        infeedAd = new InfeedAd(mContext, slotId, frame.getWidth(), frame.getHeight());
        infeedAd.setInfeedListener(this);
        mBannerHeight = frame.getHeight();
        applyInfeedPreferences(preference);
        startTimeout(mTimeOut);
        infeedAd.loadAd();
        return true;
    }

    @Override
    public boolean createInterstitial(MNGPreference preference, final boolean showOnArrival) {
        if (!hasValidIds()) return false;
        // Readiness is later read from isAdLoaded in isInterstitialReady; displayInterstitial
        // shows the ad only then.
        interstitialAd = new InterstitialAdLoader(mContext,slotId);
        interstitialAd.setAdListener(this);
        applyInterstitialPreferences(preference);
        startTimeout(mTimeOut);
        interstitialAd.loadAd();
        return true;
    }

    @Override
    public boolean createNative(MNGPreference preference, final boolean autoDisplay) {
        if (!hasValidIds()) return false;
        nativeAd = new MNGPerfNativeAd(mContext, slotId);
        nativeAd.setNativeAdListener(this);
        // Preferences must be applied before loadAd to affect this request; this step also records
        // the ad-choice position.
        applyNativePreferences(preference);
        startTimeout(mTimeOut);
        nativeAd.loadAd();
        return true;
    }

    /**
     * Returns false without showing anything when no interstitial has loaded, including before any
     * createInterstitial call.
     */
    @Override
    public boolean displayInterstitial() {
        if (isInterstitialReady()) {
            interstitialAd.show();
            return true;
        } else {
            return false;
        }
    }

    @Override
    public boolean isInterstitialReady() {
        return interstitialAd != null && interstitialAd.isAdLoaded();
    }

    /**
     * Native clicks and perf-ad clicks (this overload and the next) both end in the same
     * notifyAdClicked.
     */
    @Override
    public void onAdClicked(MNGNativeAd mngNativeAd) {
        notifyAdClicked();
    }

    @Override
    public void onAdClicked(MNGAd mngAd) {
        notifyAdClicked();
    }

    @Override
    public void onAdLoaded(MNGNativeAd mngNativeAd) {
        // Kept in a field so registerNativeViews can display the icon and releaseMemory can
        // destroy it.
        nativeObject = toNativeObject(mngNativeAd, mContext);
        notifyNativeLoaded(nativeObject);
    }

    @Override
    public void onAdLoaded(MNGAd mngAd) {
        // Only banner and interstitial loads are handled here; any other mAdType is ignored.
        // Native loads arrive via the MNGNativeAd overload and infeed loads via onInfeedLoaded.
        switch (mAdType) {
            case SolteBexTypeBanner:
                dispatchBannerResponse();
                break;
            case SolteBexTypeInterstitial:
                dispatchInterstitialResponse();
                break;
        }
    }

    @Override
    public void onError(MNGNativeAd mngNativeAd, Exception e) {
        notifyNativeFailed(e);
    }

    @Override
    public void onError(MNGAd mngAd, Exception e) {
        // Infeed is not routed here because infeed errors arrive through onInfeedError and
        // onInfeedFailed.
        switch (mAdType) {
            case SolteBexTypeBanner:
                notifyBannerFailed(e);
                break;
            case SolteBexTypeInterstitial:
                notifyInterstitialFailed(e);
                break;
            case SolteBexTypeNative:
                notifyNativeFailed(e);
                break;
        }
    }

    @Override
    public void onInfeedClicked(MNGAd mngAd) {
        notifyAdClicked();
    }

    @Override
    public void onInfeedError(MNGAd mngAd, Exception e) {
        // Both infeed error callbacks end in the same notifyInfeedFailed.
        notifyInfeedFailed(e);
    }

    @Override
    public void onInfeedFailed(MNGAd infeedAd, Exception e) {
        notifyInfeedFailed(e);
    }

    /**
     * Uses the same routing as banners: the listener gets responses that carry a perf part,
     * otherwise the stored mBannerHeight is reported.
     */
    @Override
    public void onInfeedLoaded(MNGAd mngAd) {
        if (bluestackListener != null && infeedAd.getAdResponse().getBiddingResponse() != null) {
            bluestackListener.infeedAdResponse(infeedAd.getAdResponse());
        } else {
            notifyInfeedLoaded(infeedAd, mBannerHeight);
        }
    }

    @Override
    public void onInterstitialDismissed(MNGAd mngAd) {
        notifyInterstitialDismissed();
    }

    @Override
    public void onInterstitialDisplayed(MNGAd mngAd) {

    }

    @Override
    public void releaseMemory() {
        // Checks the fields in the order banner, interstitial, native, infeed, then destroys and
        // clears the first non-null one; the native branch also destroys the wrapped native
        // object. The base cleanup runs afterwards in every case.
        if (bannerAd != null) {
            bannerAd.destroy();
            bannerAd = null;
        } else if (interstitialAd != null) {
            interstitialAd.destroy();
            interstitialAd = null;
        } else if (nativeAd != null) {
            nativeAd.destroy();
            nativeAd = null;
            if (nativeObject != null) {
                nativeObject.destroy();
                nativeObject = null;
            }
        } else if (infeedAd != null) {
            infeedAd.destroy();
            infeedAd = null;
        }

        super.releaseMemory();
    }
}
