/*
 * Serves banners through Ogury's banner view and interstitials through Presage, on top of
 * AdapterBase. The constructor requires a presage key and, before any create call, initializes the
 * choice manager with it. When a stored consent string exists, it forwards that string with a
 * derived vendor id list, then starts Presage. Each create method builds an SDK object whose
 * callback, made by a factory method, turns SDK events into base notify calls.
 */
package com.soltebex.adapters;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.preference.PreferenceManager;

import com.soltebex.AdapterBase;
import com.soltebex.util.ConsentUtils;
import com.soltebex.util.Logger;
import com.soltebex.util.MNGFrame;
import com.soltebex.util.MNGPreference;
import com.ogury.cm.OguryChoiceManager;
import com.ogury.cm.OguryChoiceManagerExternal;
import com.ogury.cm.OguryCmConfig;
import com.ogury.ed.OguryBannerAdSize;
import com.ogury.ed.OguryBannerAdView;
import com.ogury.ed.OguryBannerCallback;

import io.presage.Presage;
import io.presage.interstitial.PresageInterstitial;
import io.presage.interstitial.PresageInterstitialCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OguryPresageAdapter extends AdapterBase {

    private String adUnitId;
    private OguryBannerAdView bannerView;
    private PresageInterstitial interstitial;
    private boolean interstitialReady = true;

    /**
     * Throws IllegalStateException when the presage key is missing. adUnitId may be null, which
     * only makes createBanner return false.
     */
    public OguryPresageAdapter(HashMap<String, String> cparams, Context context, Handler handler, int timeout) throws Exception {
        super(cparams, context, handler, timeout);
        String prsagekey = mParams.get("presage_key");
        adUnitId = mParams.get("adUnitId");
        if (prsagekey == null) {
            throw new IllegalStateException("Calling ogury with key: " + prsagekey + "is not acceptable");
        }
        initSdks(prsagekey);
    }

    /**
     * Height below 250 picks the 320x50 small banner with mBannerHeight 50; anything else picks
     * the 300x250 MPU with 250. For example, a 320x100 frame gets the small banner and reports 50.
     * bannerView must already exist.
     */
    private void setBannerSize(MNGFrame frame) {
        OguryBannerAdSize oguryBannerAdSize;
        if (frame.getHeight() < 250) {
            mBannerHeight = 50;
            oguryBannerAdSize = OguryBannerAdSize.SMALL_BANNER_320x50;
        } else {
            mBannerHeight = 250;
            oguryBannerAdSize = OguryBannerAdSize.MPU_300x250;
        }
        bannerView.setAdSize(oguryBannerAdSize);
    }

    /**
     * The choice manager is initialized before consent is set on it, and consent is forwarded only
     * when a consent string was found.
     */
    private void initSdks(String presageKey) {
        OguryChoiceManager.initialize(
                mContext,
                presageKey,
                new OguryCmConfig());
        String ISCP = ConsentUtils.getConsentString(mContext);
        if (ISCP != null) {
            OguryChoiceManagerExternal.TcfV2.setConsent(mContext,presageKey,ISCP,getVendorIds());
        }
        Presage.getInstance().start(presageKey, mContext);
    }

    /**
     * Parses the stored preference as a JSON array of objects and adds a fixed id for each entry
     * whose "name" matches one of five recognized names; other names add nothing. A missing
     * preference, or a JSONException such as malformed JSON or an entry without "name", yields an
     * empty array.
     */
    private Integer[] getVendorIds() {
        try {
            String vendors = PreferenceManager.getDefaultSharedPreferences(mContext).getString("IABTCF_Madvertise_ExternalVendors", null);
            if (vendors == null) return new Integer[]{};
            List<Integer> ids = new ArrayList<>();
            JSONArray all = new JSONArray(vendors);
            for (int i = 0; i < all.length(); i++) {
                JSONObject jobject = all.getJSONObject(i);
                if (jobject.getString("name").equals("Google Mobile Ads")) {
                    ids.add(3);
                }
                if (jobject.getString("name").equals("Amazon Publisher Services")) {
                    ids.add(4);
                }
                if (jobject.getString("name").equals("AppLovin")) {
                    ids.add(5);
                }
                if (jobject.getString("name").equals("Facebook Audience Network")) {
                    ids.add(9);
                }
                if (jobject.getString("name").equals("Mopub")) {
                    ids.add(12);
                }
            }
            return ids.toArray(new Integer[0]);
        } catch (JSONException e) {
            return new Integer[]{};
        }
    }

    /**
     * The loaded callback reports the mBannerHeight chosen by setBannerSize, and errors carry the
     * SDK error code in the exception message.
     */
    private OguryBannerCallback createBannerCallback() {
        return new OguryBannerCallback() {
            @Override
            public void onAdLoaded() {
                notifyBannerLoaded(bannerView, mBannerHeight);
            }

            @Override
            public void onAdClicked() {
                notifyAdClicked();
            }

            @Override
            public void onAdError(int errorCode) {
                notifyBannerFailed(new Exception("Ogury banner error " + errorCode));
            }
        };
    }

    /**
     * Both "no ad available" and an error code become interstitial failures, and closing the ad is
     * reported as a dismissal.
     */
    private PresageInterstitialCallback createInterstitialCallback() {
        return new PresageInterstitialCallback() {
            @Override
            public void onAdLoaded() {
                notifyInterstitialLoaded();
            }

            @Override
            public void onAdNotAvailable() {
                notifyInterstitialFailed(new Exception("Presage: no ad"));
            }

            @Override
            public void onAdError(int errorCode) {
                notifyInterstitialFailed(new Exception("Presage error " + errorCode));
            }

            @Override
            public void onAdClosed() {
                notifyInterstitialDismissed();
            }
        };
    }

    @Override
    public boolean createBanner(MNGFrame size, MNGPreference preference) {
        // Returns false without loading when the ad unit id is missing or empty.
        if (adUnitId == null || adUnitId.isEmpty()) {
            Logger.log(TAG, "verify your Ogury AdUnitId");
            return false;
        }
        bannerView = new OguryBannerAdView(mContext);
        bannerView.setAdUnit(adUnitId);
        setBannerSize(size);
        bannerView.setCallback(createBannerCallback());
        startTimeout(mTimeOut);
        bannerView.loadAd();
        return true;
    }

    @Override
    public boolean createInterstitial(MNGPreference preference, boolean showOnArrival) {
        // Presage interstitials need an Activity. With any other context, this returns false
        // before a timeout is started.
        if (!(mContext instanceof Activity)) {
            return false;
        }
        startTimeout(mTimeOut);
        interstitial = new PresageInterstitial((Activity) mContext);
        interstitial.setInterstitialCallback(createInterstitialCallback());
        interstitial.load();
        return true;
    }

    @Override
    public boolean displayInterstitial() {
        if (isInterstitialReady()) {
            interstitialReady = false;
            interstitial.show();
            return true;
        } else {
            return false;
        }
    }

    @Override
    public boolean isInterstitialReady() {
        // Readiness comes only from the SDK's isLoaded on the current interstitial.
        return interstitial != null && interstitial.isLoaded();
    }

    @Override
    public void releaseMemory() {
        // The interstitial reference is dropped and the banner view destroyed before the base
        // cleanup runs.
        if (interstitial != null) {
            interstitial = null;
        }
        if (bannerView != null) {
            bannerView.destroy();
        }

        super.releaseMemory();
    }
}
