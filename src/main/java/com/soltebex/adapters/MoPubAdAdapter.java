/*
 * Connects the MoPub SDK to the AdapterBase ad flows for banners, interstitials, native ads and
 * rewarded videos. The constructor reads the ad unit id and sets consent. It then parses an
 * optional forced banner size and starts SDK initialization if it has not already run. Each create
 * method checks its preconditions, starts the base timeout and asks MoPub to load. MoPub listener
 * callbacks then pass results to the base class's notify methods. For native ads, a successful
 * load stores the StaticNativeAd and copies its assets into an MNGNativeObject;
 * registerNativeViews later draws them into the caller's views and wires clicks and the privacy
 * icon. releaseMemory tears all of this down.
 */
package com.soltebex.adapters;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.soltebex.AdapterBase;
import com.soltebex.MNGNativeObject;
import com.soltebex.models.MAdvertiseVideoReward;
import com.soltebex.util.AdUtils;
import com.soltebex.util.Logger;
import com.soltebex.util.MNGAdSize;
import com.soltebex.util.MNGFrame;
import com.soltebex.util.MNGGender;
import com.soltebex.util.MNGPreference;
import com.soltebex.views.MAdvertiseNativeContainer;
import com.mopub.common.MoPub;
import com.mopub.common.MoPubReward;
import com.mopub.common.SdkConfiguration;
import com.mopub.common.UrlAction;
import com.mopub.common.UrlHandler;
import com.mopub.common.privacy.PersonalInfoManager;
import com.mopub.common.util.Drawables;
import com.mopub.mobileads.MoPubErrorCode;
import com.mopub.mobileads.MoPubInterstitial;
import com.mopub.mobileads.MoPubRewardedVideoListener;
import com.mopub.mobileads.MoPubRewardedVideoManager;
import com.mopub.mobileads.MoPubRewardedVideos;
import com.mopub.mobileads.MoPubView;
import com.mopub.nativeads.BaseNativeAd;
import com.mopub.nativeads.MoPubNative;
import com.mopub.nativeads.MoPubStaticNativeAdRenderer;
import com.mopub.nativeads.NativeAd;
import com.mopub.nativeads.NativeErrorCode;
import com.mopub.nativeads.RequestParameters;
import com.mopub.nativeads.StaticNativeAd;
import com.mopub.nativeads.ViewBinder;

import java.util.EnumSet;
import java.util.HashMap;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Passes itself as the listener of each MNGNativeObject it builds in populateNativeObject.
 */
public class MoPubAdAdapter extends AdapterBase implements MNGNativeObject.NativeObjectListener {

    /**
     * Built fresh by each createBanner call and destroyed in releaseMemory.
     */
    private MoPubView bannerView;
    private MoPubInterstitial interstitialAd;

    /**
     * Set only when a loaded native ad is a StaticNativeAd. The native binding code depends on it
     * being non-null and checks for that.
     */
    private StaticNativeAd staticNativeAd;
    /**
     * Kept so releaseMemory can call clear on the same view that prepareClickTracking passed to
     * prepare.
     */
    private View clickableView;
    /**
     * Created in createNative and attached to each loaded NativeAd in onNativeLoad, so native
     * clicks reach notifyAdClicked.
     */
    private NativeAd.MoPubNativeEventListener nativeEventListener;
    private MNGNativeObject nativeObject;

    /**
     * Stays null when the "forceSize" parameter is absent or is not valid JSON.
     */
    private MNGFrame forcedFrame;

    private String adUnitId;

    public MoPubAdAdapter(HashMap<String, String> parameters,
                          Context context,
                          Handler handler,
                          int timeout) {
        super(parameters, context, handler, timeout);

        // Must be read before initSdk, which builds the SDK configuration from this id.
        adUnitId = this.mParams.get("id");
        // Consent is applied before initSdk, so it is already set when the SDK first starts.
        applyConsent(context);
        parseForceSize();
        initSdk();
    }

    /**
     * Create event listener for ad clicks for native displays
     */
    private void prepareClickTracking(@NonNull final View clickableView) {
        this.clickableView = clickableView;
        // Hands the view to the MoPub ad; releaseMemory undoes this with clear on the stored view.
        staticNativeAd.prepare(this.clickableView);
        clickableView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                // The listener outlives releaseMemory, which nulls staticNativeAd, so the null
                // check prevents a crash. Ads without a click destination ignore taps.
                if (staticNativeAd != null && staticNativeAd.getClickDestinationUrl() != null) {
                    staticNativeAd.handleClick(v);
                }
            }
        });
    }

    private void addPrivacyIcon(MAdvertiseNativeContainer container) {

        ImageView privacyIcon = new ImageView(mContext);
        // A fixed 20dp square; AdUtils.dpToPx converts it to pixels for this context.
        privacyIcon.setLayoutParams(new ViewGroup.LayoutParams((int) AdUtils.dpToPx(20, mContext), (int) AdUtils.dpToPx(20, mContext)));

        // Uses the ad's own privacy icon URL, loaded through nativeObject, and falls back to
        // MoPub's bundled privacy drawable. nativeObject is non-null here because
        // registerNativeViews returns early otherwise.
        if(staticNativeAd.getPrivacyInformationIconImageUrl() != null){
            nativeObject.displayAssets(privacyIcon, staticNativeAd.getPrivacyInformationIconImageUrl());
        }else{
            Drawable privacyDrawable = Drawables.NATIVE_PRIVACY_INFORMATION_ICON.createDrawable(mContext);
            privacyIcon.setImageDrawable(privacyDrawable);
        }

        privacyIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Guards against taps after release, or on an ad that has no privacy link.
                if(staticNativeAd == null || staticNativeAd.getPrivacyInformationIconClickThroughUrl() == null || mContext == null){
                    return;
                }

                // The supported actions decide which kinds of URL the handler will act on: about:
                // links are ignored, others open in a browser or follow a deep link.
                UrlHandler urlHandler = new UrlHandler.Builder()
                        .withSupportedUrlActions(
                                UrlAction.IGNORE_ABOUT_SCHEME,
                                UrlAction.OPEN_NATIVE_BROWSER,
                                UrlAction.OPEN_IN_APP_BROWSER,
                                UrlAction.HANDLE_SHARE_TWEET,
                                UrlAction.FOLLOW_DEEP_LINK_WITH_FALLBACK,
                                UrlAction.FOLLOW_DEEP_LINK)
                        .build();

                urlHandler.handleUrl(mContext, staticNativeAd.getPrivacyInformationIconClickThroughUrl());

            }
        });

        // The position comes from the preference given to createNative, or the base default if
        // none was given.
        container.addAdChoice(privacyIcon, getAdChoicePosition());
    }

    /**
     * Attempts to bind static native ad assets values to native ad views.
     */
    @Override
    public void registerNativeViews(final MAdvertiseNativeContainer adDisplayView,
                               final ViewGroup parentCoverImage,
                               final ImageView parentIcon,
                               final View adView) {
        // Both are set only after a successful native load and cleared by releaseMemory, so
        // nothing is bound before a load or after release.
        if (staticNativeAd == null || nativeObject == null) {
            return;
        }

        if (parentCoverImage != null) {
            nativeObject.displayCoverImage(parentCoverImage);
        }

        if (parentIcon != null) {
            // The icon URL was copied from staticNativeAd in populateNativeObject.
            nativeObject.displayAssets(parentIcon, nativeObject.getAdIconUrl());
        }

        if (adView != null) {
            prepareClickTracking(adView);
        }

        adDisplayView.resetContainer();
        addPrivacyIcon(adDisplayView);

    }

    @Override
    public boolean createBanner(final MNGFrame frame, final MNGPreference preference) {
        // Banners need only a Context, while the other formats also require an Activity.
        if (!hasValidAdUnitId()) {
            return false;
        }

        // Returns false at once rather than waiting for initialization. No timeout has been
        // started on this path, so the caller must retry later.
        if (!MoPub.isSdkInitialized()) {
            return false;
        }

        bannerView = new MoPubView(mContext);

        // The result is null when neither age nor gender is known, and the setter is then skipped.
        String keywords = buildUserDataKeywords(preference);
        if(keywords != null){
            bannerView.setUserDataKeywords(keywords);
        }

        if(preference.getLocation() != null){
            bannerView.setLocation(preference.getLocation());
        }

        // createLayoutParams also sets mBannerHeight, which the banner listener later reports on
        // load.
        bannerView.setLayoutParams(createLayoutParams(frame));
        bannerView.setAdUnitId(adUnitId);
        bannerView.setBannerAdListener(createBannerListener());

        // The timeout starts only once the request is certain to be sent, just before loadAd.
        startTimeout(mTimeOut);
        bannerView.loadAd();

        return true;
    }

    @Override
    public boolean createInterstitial(MNGPreference preference, boolean autoCaching) {
        if (!hasValidAdUnitId() || !(mContext instanceof Activity)) {
            return false;
        }

        if (!MoPub.isSdkInitialized()) {
            return false;
        }

        // MoPubInterstitial takes an Activity, which is why the instanceof check above is needed.
        interstitialAd = new MoPubInterstitial((Activity) mContext, adUnitId);

        String keywords = buildUserDataKeywords(preference);
        if(keywords != null){
            interstitialAd.setUserDataKeywords(keywords);
        }

        interstitialAd.setInterstitialAdListener(createInterstitialListener());

        startTimeout(mTimeOut);
        interstitialAd.load();

        return true;
    }

    @Override
    public boolean createNative(MNGPreference preference, boolean autoCaching) {
        // An Activity is required here as well, although MoPubNative itself is given only a
        // Context.
        if (!hasValidAdUnitId() || !(mContext instanceof Activity)) {
            return false;
        }

        if (!MoPub.isSdkInitialized()) {
            return false;
        }

        // With no preference, the ad choice position keeps its current value, and a default
        // MNGPreference is used so buildRequestParameters has an object to read.
        if(preference != null) {
            setAdChoicePosition(preference.getAdChoicePosition());
        } else {
            preference = new MNGPreference();
        }

        // Only clicks are forwarded; impressions from MoPub are ignored.
        nativeEventListener = new NativeAd.MoPubNativeEventListener() {

            @Override
            public void onImpression(View view) {
                // Intentionally empty
            }

            @Override
            public void onClick(View view) {
                notifyAdClicked();
            }
        };

        MoPubNative moPubNative = new MoPubNative(mContext, adUnitId, createNativeNetworkListener());

        // Static ad renderer with an empty view binder
        ViewBinder viewBinder = new ViewBinder.Builder(0).build();
        // No layout id is given to the binder: assets are drawn by MNGNativeObject into the
        // caller's own views in registerNativeViews.
        MoPubStaticNativeAdRenderer adRenderer = new MoPubStaticNativeAdRenderer(viewBinder);

        moPubNative.registerAdRenderer(adRenderer);

        startTimeout(mTimeOut);
        moPubNative.makeRequest(buildRequestParameters(preference));

        return true;
    }

    @Override
    public boolean createRewardedVideo(MNGPreference preference) {
        if (!hasValidAdUnitId() || !(mContext instanceof Activity)) {
            return false;
        }

        if (!MoPub.isSdkInitialized()) {
            return false;
        }

        // The manager is initialized with the Activity before the listener is set and the load is
        // started.
        MoPubRewardedVideoManager.init((Activity) mContext);
        MoPubRewardedVideos.setRewardedVideoListener(createRewardedVideoListener());

        startTimeout(mTimeOut);

        String keywords = buildUserDataKeywords(preference);
        // Keywords may be null here when no age or gender is known, and preference must be
        // non-null.
        MoPubRewardedVideoManager.RequestParameters requestParameters = new MoPubRewardedVideoManager.RequestParameters(null, keywords, preference.getLocation());

        MoPubRewardedVideos.loadRewardedVideo(adUnitId, requestParameters);

        return true;
    }

    @Override
    public boolean displayInterstitial() {
        // isInterstitialReady covers both a missing interstitial and one that has not finished
        // loading.
        if (isInterstitialReady()) {
            interstitialAd.show();
            return true;
        }
        return false;
    }

    @Override
    protected boolean showRewardedVideo() {
        if (isRewardedVideoReady()) {
            MoPubRewardedVideos.showRewardedVideo(adUnitId);
            return true;
        }
        return false;
    }

    @Override
    public boolean isInterstitialReady() {
        return interstitialAd != null && interstitialAd.isReady();
    }

    @Override
    public boolean isRewardedVideoReady() {
        // Readiness is queried by ad unit id, so it reflects any rewarded video the SDK holds for
        // this id.
        return MoPubRewardedVideos.hasRewardedVideo(adUnitId);
    }

    @Override
    public void releaseMemory() {

        // Each object is destroyed and then nulled, so a second call to releaseMemory does nothing
        // more.
        if (bannerView != null) {
            bannerView.destroy();
            bannerView = null;
        }

        if (interstitialAd != null) {
            interstitialAd.destroy();
            interstitialAd = null;
        }

        if (staticNativeAd != null) {
            if(clickableView != null){
                // The view is detached from the ad before the ad is destroyed.
                staticNativeAd.clear(clickableView);
            }
            clickableView = null;
            staticNativeAd.destroy();
            staticNativeAd = null;
        }

        if(nativeObject != null){
            nativeObject.destroy();
            nativeObject = null;
        }

        nativeEventListener = null;

        // Base cleanup runs last, after every SDK object here is released.
        super.releaseMemory();
    }

    /**
     * Builds comma-separated key:value pairs; for example, age 30 and female gives
     * "m_age:30,m_gender:f". An age of -1 is skipped, and any gender other than female or male
     * adds nothing.
     */
    private String buildUserDataKeywords(MNGPreference preference) {
        String keywords = null;

        if (preference.getAge() != -1) {
            keywords = appendKeyword(keywords, "m_age", String.valueOf(preference.getAge()));
        }

        if (preference.getGender() == MNGGender.MNGGenderFemale) {
            keywords = appendKeyword(keywords, "m_gender", "f");
        }

        if (preference.getGender() == MNGGender.MNGGenderMale) {
            keywords = appendKeyword(keywords, "m_gender", "m");
        }

        return keywords;
    }

    private String appendKeyword(@Nullable String keywords, @NonNull String key, @NonNull String value) {
        // An empty string is treated like null so the result never starts with a comma.
        if (keywords == null || keywords.isEmpty()) {
            return key + ":" + value;
        }

        return keywords + "," + key + ":" + value;
    }

    private void applyConsent(Context context) {
        PersonalInfoManager personalInformationManager = MoPub.getPersonalInformationManager();

        if (personalInformationManager != null) {
            // Consent checking is on only when "checkConsent" is exactly "1".
            boolean shouldSetConsent = TextUtils.equals(mParams.get("checkConsent"), "1");

            // Consent stays revoked only when checking is on and AdUtils finds no "Mopub" vendor
            // consent. In every other case, including when checking is off, it ends up granted.
            // Nothing happens if MoPub returns no manager.
            if (shouldSetConsent && !AdUtils.hasVendorConsent(context, "Mopub")) {
                personalInformationManager.revokeConsent();
            } else {
                personalInformationManager.revokeConsent();
                personalInformationManager.grantConsent();
            }
        }
    }

    private ViewGroup.LayoutParams createLayoutParams(MNGFrame frame) {
        // The forced frame is used only when both dimensions are non-zero. optInt yields 0 for a
        // missing key, so {"w":320} falls back to size matching.
        if (forcedFrame == null || (forcedFrame.getWidth() == 0 || forcedFrame.getHeight() == 0)) {
            // Picks the first candidate, in the listed order, whose width and height both fit
            // inside the requested frame. If none fits, the requested frame is used unchanged.
            for (MNGFrame adSize : new MNGFrame[]{MNGAdSize.MNG_MEDIUM_RECTANGLE,
                    MNGAdSize.MNG_LEADERBOARD,
                    MNGAdSize.MNG_FULL_BANNER,
                    MNGAdSize.MNG_LARGE_BANNER,
                    MNGAdSize.MNG_BANNER}) {
                if (adSize.getWidth() <= frame.getWidth()
                        && adSize.getHeight() <= frame.getHeight()) {
                    frame = adSize;
                    break;
                }
            }
            // The height is stored in dp, unconverted, while the layout params below are in
            // pixels.
            mBannerHeight = frame.getHeight();

            return new ViewGroup.LayoutParams((int) AdUtils.dpToPx(frame.getWidth(), mContext),
                    (int) AdUtils.dpToPx(frame.getHeight(), mContext));
        } else {
            mBannerHeight = forcedFrame.getHeight();
            return new ViewGroup.LayoutParams((int) AdUtils.dpToPx(forcedFrame.getWidth(), mContext),
                    (int) AdUtils.dpToPx(forcedFrame.getHeight(), mContext));
        }
    }

    private RequestParameters buildRequestParameters(MNGPreference preference) {
        // Uses the same keyword string as banners and interstitials, plus the native asset list.
        return new RequestParameters.Builder()
                .userDataKeywords(buildUserDataKeywords(preference))
                .location(preference.getLocation())
                .desiredAssets(requestedAssets())
                .build();
    }

    private void parseForceSize() {
        String forceSize = mParams.get("forceSize");

        if (forceSize != null) {
            try {
                // Expects an object with "w" and "h" keys. Malformed JSON is ignored, which leaves
                // forcedFrame null.
                JSONObject sizeObject = new JSONObject(forceSize);
                forcedFrame = new MNGFrame(sizeObject.optInt("w"), sizeObject.optInt("h"));
            } catch (JSONException ignored) {
            }
        }
    }

    private void initSdk() {
        // Only the first adapter to run starts initialization. With a null listener there is no
        // completion callback, which is why each create method checks isSdkInitialized instead.
        if (!MoPub.isSdkInitialized()) {
            final SdkConfiguration sdkConfiguration = new SdkConfiguration.Builder(adUnitId)
                    .build();

            MoPub.initializeSdk(mContext, sdkConfiguration, null);
        }
    }

    private boolean hasValidAdUnitId() {
        if (adUnitId == null || adUnitId.isEmpty()) {
            Logger.log(TAG, "Verify your ids");
            return false;
        }
        return true;
    }

    private MoPubView.BannerAdListener createBannerListener() {
        return new MoPubView.BannerAdListener() {
            @Override
            public void onBannerLoaded(@NonNull MoPubView moPubView) {
                // Reports the height chosen by createLayoutParams, in dp.
                notifyBannerLoaded(moPubView, mBannerHeight);
            }

            @Override
            public void onBannerFailed(MoPubView moPubView, MoPubErrorCode errorCode) {
                // The MoPub error code's text becomes the exception message.
                notifyBannerFailed(new Exception(errorCode.toString()));
            }

            @Override
            public void onBannerClicked(MoPubView moPubView) {
                notifyAdClicked();
            }

            // Expand and collapse events are not forwarded.
            @Override
            public void onBannerExpanded(MoPubView moPubView) {
            }

            @Override
            public void onBannerCollapsed(MoPubView moPubView) {
            }
        };
    }

    private MoPubInterstitial.InterstitialAdListener createInterstitialListener() {
        return new MoPubInterstitial.InterstitialAdListener() {
            @Override
            public void onInterstitialShown(MoPubInterstitial interstitial) {

            }

            @Override
            public void onInterstitialFailed(MoPubInterstitial moPubInterstitial, MoPubErrorCode errorCode) {
                notifyInterstitialFailed(new Exception(errorCode.toString()));
            }

            @Override
            public void onInterstitialLoaded(MoPubInterstitial interstitial) {
                notifyInterstitialLoaded();
            }

            @Override
            public void onInterstitialDismissed(MoPubInterstitial interstitial) {
                notifyInterstitialDismissed();
            }

            @Override
            public void onInterstitialClicked(MoPubInterstitial interstitial) {
                notifyAdClicked();
            }
        };
    }

    private MoPubRewardedVideoListener createRewardedVideoListener() {
        return new MoPubRewardedVideoListener() {
            @Override
            public void onRewardedVideoLoadSuccess(@NonNull String adUnitId) {
                notifyRewardedVideoLoaded();
            }

            @Override
            public void onRewardedVideoLoadFailure(@NonNull String adUnitId, @NonNull MoPubErrorCode errorCode) {
                notifyRewardedVideoError(new Exception(errorCode.toString()));
            }

            @Override
            public void onRewardedVideoStarted(@NonNull String adUnitId) {
                // The start of playback is reported as the impression.
                notifyRewardedVideoImpression();
            }

            @Override
            public void onRewardedVideoPlaybackError(@NonNull String adUnitId, @NonNull MoPubErrorCode errorCode) {
                // Playback errors use the same error notification as load failures.
                notifyRewardedVideoError(new Exception(errorCode.toString()));
            }

            @Override
            public void onRewardedVideoClicked(@NonNull String adUnitId) {
                notifyRewardedVideoClicked();
            }

            @Override
            public void onRewardedVideoClosed(@NonNull String adUnitId) {
                notifyRewardedVideoClosed();
            }

            @Override
            public void onRewardedVideoCompleted(@NonNull Set<String> rewardedAdUnitIds, @NonNull MoPubReward reward) {
                // The set of rewarded unit ids is ignored; only the reward's label and amount are
                // passed on.
                notifyRewardedVideoCompleted(new MAdvertiseVideoReward(reward.getLabel(), reward.getAmount()));
            }
        };
    }

    private EnumSet<RequestParameters.NativeAdAsset> requestedAssets() {
        // Star rating is requested, but populateNativeObject treats it as optional.
        return EnumSet.of(RequestParameters.NativeAdAsset.TITLE,
                RequestParameters.NativeAdAsset.TEXT,
                RequestParameters.NativeAdAsset.CALL_TO_ACTION_TEXT,
                RequestParameters.NativeAdAsset.MAIN_IMAGE,
                RequestParameters.NativeAdAsset.STAR_RATING,
                RequestParameters.NativeAdAsset.ICON_IMAGE);
    }

    @NonNull
    private MoPubNative.MoPubNativeNetworkListener createNativeNetworkListener() {
        return new MoPubNative.MoPubNativeNetworkListener() {
            @Override
            public void onNativeLoad(NativeAd nativeAd) {
                // Attached on every load so clicks on this ad reach notifyAdClicked.
                nativeAd.setMoPubNativeEventListener(nativeEventListener);
                BaseNativeAd baseNativeAd = nativeAd.getBaseNativeAd();

                // Only static native ads are supported. Other types are reported as a failure and
                // leave staticNativeAd unchanged.
                if (baseNativeAd instanceof StaticNativeAd) {
                    staticNativeAd = (StaticNativeAd) baseNativeAd;
                } else {
                    notifyNativeFailed(new Exception("Error fetching assets."));
                    return;
                }

                // The native object is filled before the load is reported, so listeners receive a
                // complete object.
                populateNativeObject();

                notifyNativeLoaded(nativeObject);
            }

            @Override
            public void onNativeFail(NativeErrorCode errorCode) {
                notifyNativeFailed(new Exception("Error code: " + errorCode));
            }
        };
    }

    private void populateNativeObject() {

        // Each load creates a new native object and replaces the field's previous one.
        nativeObject = new MNGNativeObject(mContext, this);

        nativeObject.setAdCoverImageUrl(staticNativeAd.getMainImageUrl());
        nativeObject.setAdIconUrl(staticNativeAd.getIconImageUrl());
        nativeObject.setTitle(staticNativeAd.getTitle());
        nativeObject.setCallToAction(staticNativeAd.getCallToAction());
        nativeObject.setBody(staticNativeAd.getText());

        // The shared default badge is prepared by AdUtils and flagged as the default.
        Drawable badge = MNGNativeObject.getBadge(mContext);

        nativeObject.setBadge(AdUtils.prepareBadge(badge));
        nativeObject.setUseDefaultBadge(true);

        // The rating can be null, and the native object's rating is then left unset.
        if(staticNativeAd.getStarRating() != null) {
            nativeObject.setStarRating(staticNativeAd.getStarRating());
        }
    }
}
