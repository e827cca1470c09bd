/*
 * Serves one ad slot, whose id comes from the extras map under key "s", as a banner, interstitial
 * or native ad through the base adapter's notify callbacks. Each create method checks the slot id,
 * builds an SDK ad object, copies the caller's targeting preferences onto it, starts the base
 * timeout and then begins loading. Banner frames under 250 px load a SashimiAdView that reports
 * through its own callbacks. Taller frames and interstitials load an MNGSashimiAdDisplayable, and
 * natives load an MNGNativeAd; both report through onAdLoaded(MNGNativeAd) and onError, where
 * mAdType picks the notification. Loaded objects stay in fields, which display, view registration
 * and releaseMemory read later.
 */
package com.soltebex.adapters;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.soltebex.AdapterBase;
import com.soltebex.MNGNativeObject;
import com.soltebex.R;
import com.soltebex.sdk.appsfire.MNGSashimiAdDisplayable;
import com.soltebex.sdk.appsfire.SashimiAdLoader;
import com.soltebex.sdk.appsfire.SashimiAdView;
import com.soltebex.sdk.appsfire.SashimiRequestLoader;
import com.soltebex.sdk.appsfire.listeners.AdLoadListener;
import com.soltebex.sdk.appsfire.listeners.SashimiAdListener;
import com.soltebex.sdk.appsfire.listeners.SashimiAdLoadListener;
import com.soltebex.sdk.listener.MNGNativeAdListener;
import com.soltebex.sdk.nativead.MNGAdChoiceView;
import com.soltebex.sdk.nativead.MNGNativeAd;
import com.soltebex.sdk.perf.util.Gender;
import com.soltebex.sdk.perf.util.DisplayUtils;
import com.soltebex.sdk.perf.util.MNGAdSize;
import com.soltebex.util.Logger;
import com.soltebex.util.MNGDisplayType;
import com.soltebex.util.MNGFrame;
import com.soltebex.util.MNGPreference;
import com.soltebex.util.MNGPriceType;
import com.soltebex.views.MAdvertiseNativeContainer;

import java.util.HashMap;

/**
 * Implements several SDK listener interfaces and passes this as the listener to every ad object it
 * creates, so one instance receives all callbacks for the slot.
 */
public class SashimiAdAdapter extends AdapterBase implements MNGNativeObject.NativeObjectListener,
        SashimiAdListener, SashimiAdLoadListener, AdLoadListener, MNGNativeAdListener {

    /**
     * Loaded by loadInterstitial, both for interstitials and for banner frames of 250 px or more;
     * isInterstitialReady and loadMediumRectangle read it once loading has finished.
     */
    private MNGSashimiAdDisplayable interstitialAd;

    /**
     * Set only on the medium rectangle path; its view is the one handed to notifyBannerLoaded.
     */
    private SashimiAdLoader bannerHandle;

    /**
     * Replaced on each successful displayInterstitial call.
     */
    private SashimiRequestLoader interstitialHandle;

    /**
     * Used only for banner frames under 250 px.
     */
    private SashimiAdView bannerAd;

    /**
     * Built when a native ad loads; registerNativeViews needs it to show the icon.
     */
    private MNGNativeObject nativeObject;

    /**
     * Stored by createBanner; loadBanner reads its width and height.
     */
    private MNGFrame frame;

    /**
     * Null when the extras have no "s" key.
     */
    private String slotId;

    private MNGNativeAd nativeAd;

    public SashimiAdAdapter(final HashMap<String, String> pExtra, Context activity,
            Handler mainHandler, int timeoutMillis) {
        super(pExtra, activity, mainHandler, timeoutMillis);
        // A missing key leaves slotId null, and every create method then returns false through
        // hasValidIds.
        slotId = pExtra.get("s");
    }

    /**
     * Chooses between two fixed SDK sizes by frame height: 50 or less gets the 50 px size, and
     * anything above 50 gets the 90 px size. For example, a 60 px frame loads a 90 px banner at
     * the frame's width. The chosen height replaces the one set in createBanner.
     */
    private void loadBanner(MNGPreference preference) {
        if (frame.getHeight() <= 50) {
            mBannerHeight = 50;
            bannerAd = new SashimiAdView(mContext,
                    MNGAdSize.getSolteBexHeight50Banner(frame.getWidth()));
        } else {
            mBannerHeight = 90;
            bannerAd = new SashimiAdView(mContext,
                    MNGAdSize.getSolteBexHeight90Banner(frame.getWidth()));
        }
        bannerAd.setRefreshAutomatically(false);
        // The listener and targeting are set before loadAd, so the request and its first callback
        // already see them.
        bannerAd.setHimonoListener(this);
        applyBannerPreferences(preference);
        startTimeout(mTimeOut);
        bannerAd.loadAd(slotId);
    }

    @Override
    public void onAdLoaded(final SashimiAdView pAdView) {
        // Reports the stored bannerAd rather than pAdView, along with the height chosen in
        // loadBanner.
        notifyBannerLoaded(bannerAd, mBannerHeight);
    }

    @Override
    public void onAdFailed(final SashimiAdView pAdView, final Exception pException) {
        notifyBannerFailed(pException);
    }

    /**
     * The null check comes first, so equals is never called on a null slotId. Both null and empty
     * ids log a message and return false.
     */
    private boolean hasValidIds() {
        boolean result = slotId != null && !slotId.equals("");
        if (!result) {
            Logger.log(TAG, "verify your ids");
        }
        return result;
    }

    @Override
    protected void setLoggingEnabled2(boolean pEnabled) {
        // The base class flag is updated first, then the SDK's own logging switch.
        super.setLoggingEnabled2(pEnabled);
        DisplayUtils.setLoggingEnabled(pEnabled);
    }

    @Override
    public void onAdClicked(SashimiAdView pAdView) {
        notifyAdClicked();
    }

    @Override
    public void onAdClicked(SashimiAdLoader pRequestLoader) {
        notifyAdClicked();
    }

    @Override
    public void onAdShown(SashimiAdLoader pRequestLoader) {

    }

    @Override
    public void onRequestLoaded(SashimiRequestLoader pRequestLoader) {
        notifyAdClicked();
    }

    @Override
    public void onRequestFailed(SashimiRequestLoader pRequestLoader) {
        notifyInterstitialDismissed();
    }

    @Override
    public void onRequestFinished(SashimiRequestLoader pRequestLoader) {

    }

    // Private helper for interstitial ad
    private void loadInterstitial(MNGPreference pPreference) {
        interstitialAd = new MNGSashimiAdDisplayable(mContext, slotId);
        interstitialAd.setNativeAdListener(this);
        applyInterstitialPreferences(pPreference);
        startTimeout(mTimeOut);
        interstitialAd.loadAd();
    }

    @Override
    public boolean createBanner(final MNGFrame pFrame, MNGPreference pPreference) {
        if (!hasValidIds()) {
            return false;
        }
        this.frame = pFrame;
        // This is a starting value only; loadBanner replaces it with 50 or 90, and
        // loadMediumRectangle replaces it with 250 once the ad loads.
        mBannerHeight = this.frame.getHeight();
        // Frames of 250 px or more are served by a sashimi ad shown as a medium rectangle
        if (frame.getHeight() >= 250) {
            // For example, a 250 px frame loads through the interstitial object and is turned into
            // a rectangle in onAdLoaded, while a 100 px frame loads a 90 px banner.
            loadInterstitial(pPreference);
        } else {
            loadBanner(pPreference);
        }
        return true;
    }

    @Override
    public boolean createInterstitial(MNGPreference pPreference, boolean pUseSmartBanner) {
        if (!hasValidIds()) {
            return false;
        }
        loadInterstitial(pPreference);
        return true;
    }

    @Override
    public boolean createNative(MNGPreference pPreference, boolean pUseSmartBanner) {
        if (!hasValidIds()) {
            return false;
        }
        // A new MNGNativeAd replaces any earlier one, and its results arrive at
        // onAdLoaded(MNGNativeAd) and onError.
        nativeAd = new MNGNativeAd(mContext, slotId);
        nativeAd.setNativeAdListener(this);
        applyNativePreferences(pPreference);
        startTimeout(mTimeOut);
        nativeAd.loadAd();
        return true;
    }

    @Override
    public boolean displayInterstitial() {
        // When nothing is loaded, it returns false and leaves every field unchanged. Otherwise
        // each call asks the loaded ad for a new request loader, registers this for that loader's
        // callbacks and shows it.
        if (isInterstitialReady()) {
            interstitialHandle = interstitialAd.requestLoader();
            interstitialHandle.setListener(this);
            interstitialHandle.show();
            return true;
        }
        return false;
    }

    @Override
    public boolean isInterstitialReady() {
        // The null check covers calls made before any interstitial load and calls made after
        // releaseMemory.
        return interstitialAd != null && interstitialAd.isAdLoaded();
    }

    @Override
    public void onAdClicked(MNGNativeAd pNativeAd) {
        notifyAdClicked();
    }

    @Override
    public void onAdLoaded(MNGNativeAd mngNativeAd) {
        // One native listener serves all three formats, so mAdType decides which notification is
        // sent. Banners under 250 report through onAdLoaded(SashimiAdView) instead.
        switch (mAdType) {
            case SolteBexTypeBanner:
                loadMediumRectangle();
                // loadMediumRectangle must run first: it creates bannerHandle from the loaded
                // interstitialAd and sets mBannerHeight to 250, both of which are read here.
                notifyBannerLoaded(bannerHandle.getView(), mBannerHeight);
                break;
            case SolteBexTypeInterstitial:
                notifyInterstitialLoaded();
                break;
            case SolteBexTypeNative:
                // The built object is kept so registerNativeViews can load the icon through it
                // later.
                nativeObject = buildNativeObject(mngNativeAd, mContext);
                notifyNativeLoaded(nativeObject);
                break;
        }
    }

    @Override
    public void onError(MNGNativeAd mngNativeAd, Exception pE) {
        // Mirrors onAdLoaded: mAdType chooses which failure notification is sent, and a type
        // outside these three cases sends nothing.
        switch (mAdType) {
            case SolteBexTypeBanner:
                notifyBannerFailed(pE);
                break;
            case SolteBexTypeInterstitial:
                notifyInterstitialFailed(pE);
                break;
            case SolteBexTypeNative:
                notifyNativeFailed(pE);
                break;
        }
    }

    // Private helper for native AD
    private void applyNativePreferences(MNGPreference pPreference) {
        // A null preference leaves the ad untargeted. An age of -1 counts as unset; any other age
        // is passed as text, so 25 becomes "25". A gender other than male or female sets nothing.
        if (pPreference != null) {
            if (pPreference.getKeyword() != null && !pPreference.getKeyword().isEmpty()) {
                nativeAd.setKeyWord(pPreference.getKeyword());
            }
            if (pPreference.getAge() != -1) {
                nativeAd.setAge("" + pPreference.getAge());
            }
            if (pPreference.getLocation() != null) {
                nativeAd.setLocation(pPreference.getLocation());
            }
            switch (pPreference.getGender()) {
                case MNGGenderMale:
                    nativeAd.setGender(Gender.MALE);
                    break;
                case MNGGenderFemale:
                    nativeAd.setGender(Gender.FEMALE);
                    break;
                default:
                    break;
            }
            // Only the native path stores an AdChoices position; attachAdChoice reads it back
            // through getAdChoicePosition.
            setAdChoicePosition(pPreference.getAdChoicePosition());
        }
    }

    // Private helper for interstitial ad
    private void applyInterstitialPreferences(MNGPreference pPreference) {
        // Applies the same keyword, age, location and gender rules as applyNativePreferences, but
        // to interstitialAd, and stores no AdChoices position.
        if (pPreference != null) {
            if (pPreference.getKeyword() != null && !pPreference.getKeyword().isEmpty()) {
                interstitialAd.setKeyWord(pPreference.getKeyword());
            }
            if (pPreference.getAge() != -1) {
                interstitialAd.setAge("" + pPreference.getAge());
            }
            if (pPreference.getLocation() != null) {
                interstitialAd.setLocation(pPreference.getLocation());
            }
            switch (pPreference.getGender()) {
                case MNGGenderMale:
                    interstitialAd.setGender(Gender.MALE);
                    break;
                case MNGGenderFemale:
                    interstitialAd.setGender(Gender.FEMALE);
                    break;
                default:
                    break;
            }
        }
    }

    private void applyBannerPreferences(MNGPreference pPreference) {
        // Applies the same targeting rules to bannerAd, which loadBanner must already have
        // created.
        if (pPreference != null) {
            if (pPreference.getKeyword() != null && !pPreference.getKeyword().isEmpty()) {
                bannerAd.setKeyWord(pPreference.getKeyword());
            }
            if (pPreference.getAge() != -1) {
                bannerAd.setAge("" + pPreference.getAge());
            }
            if (pPreference.getLocation() != null) {
                bannerAd.setLocation(pPreference.getLocation());
            }
            switch (pPreference.getGender()) {
                case MNGGenderMale:
                    bannerAd.setGender(Gender.MALE);
                    break;
                case MNGGenderFemale:
                    bannerAd.setGender(Gender.FEMALE);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * interstitialAd must already be loaded here, because the 250 px rectangle loader is derived
     * from it. Registering this as its listener routes the rectangle's events to the
     * SashimiAdLoader callbacks.
     */
    private void loadMediumRectangle() {
        mBannerHeight = 250;
        bannerHandle = interstitialAd.createExtendedLoader(MNGAdSize.getSolteBexSizeHeight250Rectangle());
        bannerHandle.setListener(this);
    }

    /**
     * Copies the text, rating, icon and price fields across and maps isFree to the free or payable
     * price type. Only the first screenshot, if there is one, becomes the cover image. The badge
     * is decoded from a bundled drawable with the default badge turned off, and the display type
     * is always app install.
     */
    MNGNativeObject buildNativeObject(MNGNativeAd pNativeAd, Context pContext) {
        MNGNativeObject mngNativeObject = new MNGNativeObject(pContext, this);
        mngNativeObject.setTitle(pNativeAd.getTitle());
        mngNativeObject.setSocialContext(pNativeAd.getCategory());
        mngNativeObject.setBody(pNativeAd.getDescription());
        mngNativeObject.setCallToAction(pNativeAd.getCallToActionButtonText());
        mngNativeObject.setStarRating(pNativeAd.getAverageUserRating());
        mngNativeObject.setAdIconUrl(pNativeAd.getIconURL());
        mngNativeObject.setPriceText(pNativeAd.getPrice());
        mngNativeObject.setPriceType(
                pNativeAd.isFree() ? MNGPriceType.MNGPriceTypeFree : MNGPriceType.MNGPriceTypePayable);
        if (pNativeAd.getScreenshotURLs() != null && pNativeAd.getScreenshotURLs().length > 0) {
            mngNativeObject.setAdCoverImageUrl(pNativeAd.getScreenshotURLs()[0]);
        }
        mngNativeObject.setBadge(
                BitmapFactory.decodeResource(pContext.getResources(), R.drawable.adbadgedark));
        mngNativeObject.setUseDefaultBadge(false);
        mngNativeObject.setDisplayType(MNGDisplayType.MNGDisplayTypeAppInstall);
        return mngNativeObject;
    }

    @Override
    public void releaseMemory() {
        // Frees objects for one format only, checked in the order interstitial, banner view,
        // native, and the first non-null field wins. The rectangle loader is freed along with
        // interstitialAd, and the native object along with nativeAd. Nulling the fields makes
        // isInterstitialReady and registerNativeViews see nothing loaded. The base cleanup always
        // runs last.
        if (interstitialAd != null) {
            interstitialAd.destroy();
            interstitialAd = null;
            if (bannerHandle != null) {
                bannerHandle.release();
                bannerHandle = null;
            }
        } else if (bannerAd != null) {
            bannerAd.release();
            bannerAd = null;
        } else if (nativeAd != null) {
            nativeAd.destroy();
            nativeAd = null;
            if (nativeObject != null) {
                nativeObject.destroy();
                nativeObject = null;
            }

        }
        super.releaseMemory();
    }

    private void attachAdChoice(MAdvertiseNativeContainer adContainer,
            MNGNativeAd pNativeAd) {
        // Does nothing when there is no ad or when the SDK supplies no AdChoices view; otherwise
        // the view is placed at the position saved by applyNativePreferences.
        if (pNativeAd == null) {
            return;
        }
        MNGAdChoiceView adChoiceView = pNativeAd.getAdChoiceView(mContext);
        if (adChoiceView == null) {
            return;
        }
        adContainer.addAdChoice(adChoiceView, getAdChoicePosition());
    }

    @Override
    public void registerNativeViews(MAdvertiseNativeContainer adContainer,
            ViewGroup mediaContainer, ImageView icon, View clickableView) {
        // Returns early until a native ad has been created.
        if (nativeAd == null) {
            return;
        }
        // Loading the icon needs an ImageView, the built nativeObject and an icon URL; if any of
        // them is missing, the icon is skipped.
        if (icon != null && nativeObject != null && nativeAd.getIconURL() != null) {
            nativeObject.displayAssets(icon, nativeAd.getIconURL());
        }
        if (mediaContainer != null) {
            nativeAd.setMediaContainer(mediaContainer);
        }
        // The container is reset before the AdChoices view is added to it.
        adContainer.resetContainer();
        attachAdChoice(adContainer, nativeAd);
        // Only the clickable view is registered for interaction, so a null clickableView registers
        // nothing.
        if (clickableView != null) {
            nativeAd.registerViewForInteraction(clickableView);
        }
    }
}
