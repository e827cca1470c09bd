/*
 * Runs a header-bidding round before one fallback ad request. The constructor finds Amazon, Criteo
 * and Smart entries among the sub-networks and builds a bidder for each whose SDK class can be
 * loaded. Each create call asks those bidders for bids, and their load or fail callbacks set
 * per-bidder answered flags. When the answered count reaches the bidder count, the bids become
 * keywords on a copied preference and the fallback adapter makes the real request. Its answer
 * names the winning adapter, whose stored Criteo token or Smart response is then rendered, while
 * perf trackers gather in a static JSON array.
 */
package com.soltebex.adapters;

import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;

import com.amazon.device.ads.AdError;
import com.amazon.device.ads.DTBAdResponse;
import com.criteo.publisher.BidToken;
import com.criteo.publisher.CriteoBannerAdListener;
import com.criteo.publisher.CriteoInterstitial;
import com.criteo.publisher.CriteoInterstitialAdListener;
import com.soltebex.AdapterBase;
import com.soltebex.bidding.AmazonBidder;
import com.soltebex.bidding.CriteoBidder;
import com.soltebex.bidding.SmartBidder;
import com.soltebex.listener.BluestackAmazonListener;
import com.soltebex.listener.BluestackCriteoListener;
import com.soltebex.listener.BluestackPerfListener;
import com.soltebex.listener.BluestackSASListener;
import com.soltebex.listener.MAdvertiseRewardedVideoListener;
import com.soltebex.listener.MNGBannerListener;
import com.soltebex.listener.MNGInfeedListener;
import com.soltebex.listener.MNGInterstitialListener;
import com.soltebex.models.MAdvertiseVideoReward;
import com.soltebex.sdk.perf.request.MNGRequestAdResponse;
import com.soltebex.util.AdType;
import com.soltebex.util.Logger;
import com.soltebex.util.MAdvertiseInfeedFrame;
import com.soltebex.util.MNGFrame;
import com.soltebex.util.MNGPreference;
import com.soltebex.util.NetworkConfig;
import com.soltebex.util.PerfSettings;
import com.soltebex.util.BidTracker;
import com.soltebex.util.AdUtils;
import com.smartadserver.android.library.headerbidding.SASBiddingAdResponse;
import com.smartadserver.android.library.model.SASAdElement;
import com.smartadserver.android.library.ui.SASBannerView;
import com.smartadserver.android.library.ui.SASInterstitialManager;

import java.util.HashMap;

import org.json.JSONArray;

/**
 * Acts as the listener for all three bidders and for the fallback adapter, since each is built
 * with this instance, so every bid and bidding-answer callback arrives in this class.
 */
public class BluestackBiddingAdapter extends AdapterBase implements BluestackAmazonListener, BluestackCriteoListener, BluestackPerfListener, BluestackSASListener {
    private CriteoBidder criteoBidder;
    private Context context;

    /**
     * Each flag turns true once that bidder has answered, with or without a bid, or when it is not
     * asked for the current format; countLoadedBidders only counts a flag whose bidder exists.
     */
    private boolean amazonLoaded = false, criteoLoaded = false, smartLoaded = false;
    private MNGFrame bannerFrame;
    private MAdvertiseInfeedFrame infeedFrame;
    private boolean interstitialFlag;

    /**
     * Number of bidders actually built in initBidders, from 0 to 3; onBidderResponse waits until
     * the answered count equals it.
     */
    private int bidderCount = 0;

    /**
     * Position of each bidder's entry in the sub-network list, or -1 when no entry has that
     * network name.
     */
    private int amazonIndex = -1, criteoIndex = -1, smartIndex = -1;


    private DTBAdResponse amazonResponse;
    /**
     * Static, so every adapter instance shares it; each constructor replaces it with a new empty
     * array through initPerf.
     */
    public static JSONArray perfLog;
    private String smartCpm,smartCurrency;
    /**
     * criteoKey names the latest Criteo token in criteoTokens and is passed to the keyword
     * builder; criteoPrice is null after a Criteo failure.
     */
    private String criteoPrice, criteoExtra, criteoKey;
    private SmartBidder smartBidder;

    private AmazonBidder amazonBidder;

    private BidTracker perfTask;
    /**
     * responseReceived decides where interstitial display and readiness go: true means this
     * class's own Criteo or Smart interstitial, false means the fallback adapter.
     */
    private boolean responseReceived = false, perfEnabled = false;
    private CriteoInterstitial criteoInterstitial;
    private AdapterBase fallbackAdapter;
    /**
     * Criteo BidTokens keyed by a hash-and-slot string, looked up later with the bid token string
     * from the server's answer.
     */
    private HashMap<String, Object> criteoTokens = new HashMap<>();
    /**
     * Smart bid responses keyed by the trackers string their callback carried, read back with the
     * trimmed bid token from the server's answer.
     */
    private HashMap<String, Object> smartResponses = new HashMap<>();
    private SASInterstitialManager smartInterstitialManager;
    /**
     * Set by each create call and read by dispatchAdType once the bidding round ends.
     */
    private int adType;
    private final String slotId;
    private MNGPreference preference;
    /**
     * Set when the fallback request starts; the debug logs print the milliseconds elapsed since
     * then.
     */
    private long requestStartTime;

    /**
     * Order matters here. slotId must be set before detectBidderSdks, because initBidders puts it
     * in the request id. initPerf must run first so perfEnabled is known when each bidder is
     * built. The fallback adapter is given this instance, so its bidding answers come back to the
     * ad-response callbacks below.
     */
    public BluestackBiddingAdapter(NetworkConfig cfg, Context context, Handler handler, int maxTimeout) throws Exception {
        super(cfg.getParams(), context, handler, maxTimeout);
        Logger.debug("Bluestack Bidding", "Init Bluestack Bidding Adapter");
        this.context = context;
        this.fallbackAdapter = new MngAdapter(cfg.getParams(), context, handler, maxTimeout, this);
        this.slotId = (String) cfg.getParams().get("s");
        initPerf();
        detectBidderSdks(cfg);
    }

    /**
     * Forwards the logging switch to the Amazon and Smart bidders when they exist.
     */
    @Override
    protected void setLoggingEnabled2(boolean enable) {
        super.setLoggingEnabled2(enable);
        if (amazonBidder!=null)
            amazonBidder.setLogging(enable);
        if (smartBidder!=null)
            smartBidder.setLogging(enable);
    }

    /**
     * Stores the frame and preference for the later fallback request, starts the base timeout,
     * then sends out bid requests. It returns true at once, because the ad itself arrives through
     * the notify callbacks.
     */
    @Override
    public boolean createBanner(MNGFrame bannerFrame, MNGPreference preference) {
        Logger.debug("Bluestack Bidding", "Create Banner");
        adType = 1;
        this.preference = preference;
        this.bannerFrame = bannerFrame;
        startTimeout(mTimeOut);
        createBanners(preference);
        return true;
    }

    /**
     * Follows the same flow as createBanner; isInterstitial is kept and passed to the fallback
     * interstitial request.
     */
    @Override
    public boolean createInterstitial(MNGPreference preference, boolean isInterstitial) {
        Logger.debug("Bluestack Bidding", "Create Interstitial");
        this.preference = preference;
        interstitialFlag = isInterstitial;
        adType = 2;
        startTimeout(mTimeOut);
        createInterstitials(preference);
        return true;
    }

    /**
     * Shows an ad only when isInterstitialReady agrees. After a bidding answer, the Criteo
     * interstitial takes precedence over the Smart one; without one, display is left to the
     * fallback adapter. Returns false when nothing can be shown.
     */
    @Override
    public boolean displayInterstitial() {
        if (isInterstitialReady()) {
            if (responseReceived){
                if (criteoInterstitial!=null){
                    criteoInterstitial.show();
                    return true;
                }else if (smartInterstitialManager!=null){
                    smartInterstitialManager.show();
                    return true;
                }
            }else if (fallbackAdapter!=null){
                return fallbackAdapter.displayInterstitial();
            }
        }

        return false;
    }

    /**
     * Criteo counts as ready once its ad is loaded; otherwise Smart decides through isShowable.
     * Before any bidding answer, readiness is up to the fallback adapter.
     */
    @Override
    public boolean isInterstitialReady() {
        if (responseReceived) {
            if (criteoInterstitial != null && criteoInterstitial.isAdLoaded()) {
                return true;
            }
            return smartInterstitialManager != null && smartInterstitialManager.isShowable();
        }
        return fallbackAdapter.isInterstitialReady();
    }

    /**
     * Follows the same flow as createBanner; the infeed frame is kept so the Criteo infeed path
     * can read its height.
     */
    @Override
    public boolean createInfeed(MAdvertiseInfeedFrame infeedFrame, MNGPreference preference) {
        this.preference = preference;
        adType = 3;
        this.infeedFrame = infeedFrame;
        startTimeout(mTimeOut);
        createInfeeds(preference);
        return true;
    }

    /**
     * Only Smart bids on rewarded video. Example: with Amazon and Smart built, bidderCount is 2
     * and the preset amazonLoaded already counts 1, so Smart's answer brings the count to 2 and
     * starts the fallback request. Without Smart, the round ends at once.
     */
    @Override
    public boolean createRewardedVideo(MNGPreference preference) {
        adType = 4;
        this.preference = preference;
        startTimeout(mTimeOut);
        // Amazon and Criteo are not asked: they count as answered.
        amazonLoaded = true;
        criteoLoaded = true;
        if (smartBidder != null){
            smartBidder.requestVideo();
        } else {
            onBidderResponse(null);
        }
        return true;
    }


    /**
     * Receives the server's answer to the fallback request and marks it received even when it
     * holds no bidding result. With a result, the adapter name "criteo" loads the Criteo banner
     * from its stored token and any other name loads Smart, using the bid token as the lookup key.
     */
    @Override
    public void bannerAdResponse(MNGRequestAdResponse mngRequestAdResponse) {
        endPerfSuccess();
        responseReceived = true;
        if (mngRequestAdResponse.getBiddingResponse() != null) {
            if (mngRequestAdResponse.getBiddingResponse().getAdapter().equals("criteo")) {
                Logger.debug("Bluestack Bidding", "Banner Response From MNGPerf To Criteo - End Task In " + (System.currentTimeMillis() - requestStartTime));
                loadCriteoBanner(mngRequestAdResponse.getBiddingResponse().getBidToken());
            } else {
                Logger.debug("Bluestack Bidding", "Banner Response From MNGPerf To Smart - End Task In " + (System.currentTimeMillis() - requestStartTime));
                loadSmartBanner(mngRequestAdResponse.getBiddingResponse().getBidToken());

            }

        }
    }

    /**
     * Makes the same selection as bannerAdResponse, for infeed.
     */
    @Override
    public void infeedAdResponse(MNGRequestAdResponse mngRequestAdResponse) {
        endPerfSuccess();
        responseReceived = true;
        if (mngRequestAdResponse.getBiddingResponse() != null) {
            if (mngRequestAdResponse.getBiddingResponse().getAdapter().equals("criteo")) {
                loadCriteoInfeed(mngRequestAdResponse.getBiddingResponse().getBidToken());
            } else {
                loadSmartInfeed(mngRequestAdResponse.getBiddingResponse().getBidToken());

            }

        }
    }

    /**
     * Unlike banner and infeed, responseReceived is set only when a bidding result exists, so an
     * answer without one leaves interstitial display and readiness to the fallback adapter.
     */
    @Override
    public void interstitialAdResponse(MNGRequestAdResponse mngRequestAdResponse) {
        endPerfSuccess();
        if (mngRequestAdResponse.getBiddingResponse() != null) {
            responseReceived = true;
            if (mngRequestAdResponse.getBiddingResponse().getAdapter().equals("criteo")) {
                Logger.debug("Bluestack Bidding", "interstitial Response From MNGPerf To Criteo - End Task In " + (System.currentTimeMillis() - requestStartTime));
                loadCriteoInterstitial(mngRequestAdResponse.getBiddingResponse().getBidToken());
            } else {
                Logger.debug("Bluestack Bidding", "interstitial Response From MNGPerf To Smart - End Task In " + (System.currentTimeMillis() - requestStartTime));
                loadSmartInterstitial(mngRequestAdResponse.getBiddingResponse().getBidToken());
            }

        }
    }

    /**
     * A failed Amazon bid still counts as answered, so the round can finish without it;
     * amazonResponse keeps whatever it already held.
     */
    @Override
    public void failAmazon(AdError adError, String trackers, BidTracker perf) {
        logPerf(perf);
        Logger.debug("Bluestack Bidding", "Amazon NO Response ");
        amazonLoaded = true;
        onBidderResponse(trackers);
    }

    /**
     * Keeps the Amazon response for the keyword builder and logs its tracker.
     */
    @Override
    public void loadAmazon(DTBAdResponse response, String trackers, BidTracker perf) {
        Logger.debug("Bluestack Bidding", "Amazon Response OK");
        amazonLoaded = true;
        amazonResponse = response;
        logPerf(perf);
        onBidderResponse(trackers);
    }

    /**
     * Stores the price as a string and the token under a key made of its hash code and slot; for
     * example, hash 12345 and slot "top" give "12345_top". A second Criteo answer replaces
     * criteoKey, while the earlier token stays in the map.
     */
    @Override
    public void loadCriteo(double price, BidToken token, String trackers, String suuid, BidTracker perf, String slot) {
        Logger.debug("Bluestack Bidding", "Criteo Response OK");
        criteoLoaded = true;
        criteoPrice = String.valueOf(price);
        criteoExtra = suuid;
        criteoKey = token.hashCode() + "_" + slot;
        criteoTokens.put(criteoKey, token);
        logPerf(perf);
        onBidderResponse(trackers);

    }

    /**
     * Clears criteoPrice so a price from an earlier bid is not passed to the keyword builder; the
     * suuid is still passed.
     */
    @Override
    public void failCriteo(String trackers, String suuid, String slot, BidTracker perf) {
        Logger.debug("Bluestack Bidding", "Criteo NO Response ");
        logPerf(perf);
        criteoLoaded = true;
        criteoExtra = suuid;
        criteoPrice = null;
        onBidderResponse(trackers);
    }


    /**
     * Saves the CPM and currency for the keyword and keeps the full response under the trackers
     * string, which later serves as the lookup key for rendering.
     */
    @Override
    public void loadSmart(SASBiddingAdResponse response, String trackers, BidTracker perf) {
        Logger.debug("Bluestack Bidding", "Smart Response OK");
        smartLoaded = true;
        smartCpm = String.valueOf(response.getBiddingAdPrice().getCpm());
        smartCurrency = response.getBiddingAdPrice().getCurrency();
        smartResponses.put(trackers,response);
        logPerf(perf);
        onBidderResponse(trackers);
    }


    /**
     * Counts Smart as answered without a bid, so the round still ends.
     */
    @Override
    public void failSmart(String trackers,BidTracker perf) {
        Logger.debug("Bluestack Bidding", "Smart NO Response ");
        smartLoaded = true;
        logPerf(perf);
        onBidderResponse(trackers);
    }

    /**
     * Prefers the portrait height, then the landscape height, then the inherited defaultHeight.
     * For example, portrait 0 and landscape 90 give 90, and both 0 give defaultHeight.
     */
    private int resolveSmartHeight (SASAdElement sasAdElement){
        if (sasAdElement.getPortraitHeight() != 0){
            return sasAdElement.getPortraitHeight();
        }else if (sasAdElement.getLandscapeHeight() != 0){
            return sasAdElement.getLandscapeHeight();
        }
        return defaultHeight;
    }

    /**
     * Builds a Smart banner from the stored bid response that matches the trimmed key; with no
     * bidder or no match, the banner fails at once.
     */
    private void loadSmartBanner(String keys) {
        if (smartBidder != null && smartResponses.get(keys.trim()) != null) {
            SASBannerView sasBannerView = smartBidder.createBannerView(((SASBiddingAdResponse) smartResponses.get(keys.trim())));
            sasBannerView.setBannerListener(new SASBannerView.BannerListener() {
                @Override
                public void onBannerAdLoaded(final SASBannerView bannerView, final SASAdElement expandedAdElement) {
                    Logger.debug("Bluestack Bidding", "Banner Did Load From Smart");
                    // Sizes the view to full width and to the resolved height, converted from dp
                    // to pixels, before reporting it with the dp height.
                    int height =  resolveSmartHeight(expandedAdElement);
                    bannerView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) AdUtils.dpToPx(height,context)));
                    notifyBannerLoaded(bannerView,height);

                }

                @Override
                public void onBannerAdFailedToLoad(SASBannerView bannerView, Exception e) {

                    Logger.debug("Bluestack Bidding", "Banner Did Fail From Smart");
                    // Wraps the Smart exception in a new one before reporting it.
                    notifyBannerFailed(new Exception(e));


                }

                @Override
                public void onBannerAdExpanded(SASBannerView bannerView) {

                }

                @Override
                public void onBannerAdCollapsed(SASBannerView bannerView) {

                }

                @Override
                public void onBannerAdResized(SASBannerView bannerView) {

                }

                @Override
                public void onBannerAdClicked(SASBannerView bannerView) {
                   notifyAdClicked();
                }

                @Override
                public void onBannerAdClosed(SASBannerView bannerView) {

                }

                @Override
                public void onBannerAdVideoEvent(SASBannerView sasBannerView, int i) {

                }
            });
        } else {
            Logger.debug("Bluestack Bidding", "Banner Did Fail From Smart");
            notifyBannerFailed(new Exception("Banner Did Fail"));


        }
    }

    /**
     * Creates a fresh Criteo banner view, routes its events to the notify callbacks, then loads it
     * with the stored token. The listener is attached before loadAd so that the load result
     * reaches it. The key is used as given, without trimming.
     */
    private void loadCriteoBanner(String keys) {
        if (criteoBidder != null) {
            criteoBidder.createBannerView();
            if (criteoBidder.getBannerView() != null) {
                criteoBidder.getBannerView().setCriteoBannerAdListener(new CriteoBannerAdListener() {
                    @Override
                    public void onAdReceived(View view) {
                        // Reports the banner frame's height, because this Criteo callback gives no
                        // size.
                        notifyBannerLoaded(view, bannerFrame.getHeight());
                    }

                    @Override
                    public void onAdFailedToReceive(int errorCode) {
                        notifyBannerFailed(new Exception("Banner Did Fail From Criteo: " + errorCode));
                    }

                    @Override
                    public void onAdClicked() {
                        notifyAdClicked();
                    }
                });
                criteoBidder.getBannerView().loadAd((BidToken) criteoTokens.get(keys));
            } else {
                Logger.debug("Bluestack Bidding", "Banner Did Fail From Criteo");
                notifyBannerFailed(new Exception("Banner Did Fail"));
            }
        } else {
            Logger.debug("Bluestack Bidding", "Banner Did Fail From Criteo");
            notifyBannerFailed(new Exception("Banner Did Fail"));
        }
    }

    /**
     * Keeps the interstitial in criteoInterstitial so displayInterstitial and isInterstitialReady
     * can use it; each failed step reports an interstitial failure.
     */
    private void loadCriteoInterstitial(String key) {
        if (criteoBidder != null) {
            criteoInterstitial = criteoBidder.createInterstitial();
            if (criteoInterstitial != null) {
                criteoInterstitial.setCriteoInterstitialAdListener(new CriteoInterstitialAdListener() {
                    @Override
                    public void onAdReceived() {
                        notifyInterstitialLoaded();
                    }

                    @Override
                    public void onAdFailedToReceive(int errorCode) {
                        notifyInterstitialFailed(new Exception("Interstitial Did Fail From Criteo: " + errorCode));
                    }

                    @Override
                    public void onAdClicked() {
                        notifyAdClicked();
                    }

                    @Override
                    public void onAdClosed() {
                        notifyInterstitialDismissed();
                    }
                });
                criteoInterstitial.loadAd((BidToken) criteoTokens.get(key));
            } else {
                notifyInterstitialFailed(new Exception("Interstitial Did Fail"));
            }
        } else {
            notifyInterstitialFailed(new Exception("Interstitial Did Fail"));
        }
    }

    /**
     * Keeps the manager in smartInterstitialManager for display, readiness checks and
     * releaseMemory.
     */
    private void loadSmartInterstitial(String keys) {
        if (smartBidder != null && smartResponses.get(keys.trim()) != null) {
            smartInterstitialManager = smartBidder.createInterstitial((SASBiddingAdResponse) smartResponses.get(keys.trim()));
            smartInterstitialManager.setInterstitialListener(new SASInterstitialManager.InterstitialListener() {
                @Override
                public void onInterstitialAdLoaded(SASInterstitialManager sasInterstitialManager, SASAdElement expandedAdElement) {
                    notifyInterstitialLoaded();
                }

                @Override
                public void onInterstitialAdFailedToLoad(SASInterstitialManager sasInterstitialManager, Exception e) {
                    notifyInterstitialFailed(e);
                }

                @Override
                public void onInterstitialAdShown(SASInterstitialManager sasInterstitialManager) {

                }

                @Override
                public void onInterstitialAdFailedToShow(SASInterstitialManager sasInterstitialManager, Exception e) {
                    // A failure to show is reported the same way as a failure to load.
                    notifyInterstitialFailed(e);
                }

                @Override
                public void onInterstitialAdClicked(SASInterstitialManager sasInterstitialManager) {
                    notifyAdClicked();
                }

                @Override
                public void onInterstitialAdDismissed(SASInterstitialManager sasInterstitialManager) {
                    notifyInterstitialDismissed();
                }

                @Override
                public void onInterstitialAdVideoEvent(SASInterstitialManager sasInterstitialManager, int i) {

                }
            });
        } else {
            notifyInterstitialFailed(new Exception("Interstitial Did Fail"));
        }
    }


    // Once every active bidder has answered, the bids become keywords for the fallback request.
    private void onBidderResponse(String trackers) {
        // Example: with Criteo and Smart built, bidderCount is 2, so Criteo's answer alone (count
        // 1) waits and Smart's answer (count 2) builds the keyword. The trackers passed on are
        // those of the last bidder to answer.
        if (countLoadedBidders() == bidderCount) {
            String keyWord = AdUtils.buildBiddingKeyword(amazonResponse, smartCpm, smartCurrency, criteoPrice, criteoKey, trackers, criteoExtra);
            appendKeyword(keyWord);
        }
    }

    private void initBidders(NetworkConfig cfg) {
        // One request id shared by all bidders of this instance: the current milliseconds, the
        // slot id, the device identifier and a random integer from 0 to 99999, joined by "//".
        String rid = System.currentTimeMillis() + "//" + slotId + "//" + AdUtils.getDeviceIdentifier(context) + "//" + (int) (Math.random() * 100000.0);
        // A bidder is built only when its sub-network entry was found and its SDK class can be
        // loaded; each one built raises bidderCount.
        if (amazonIndex > -1 && AdUtils.isClassAvailable("com.amazon.device.ads.DTBAdRequest")) {
            Logger.debug("Bluestack Bidding", "Amazon HB ON");
            bidderCount++;
            amazonBidder = new AmazonBidder((NetworkConfig) cfg.getSubNetworks().get(amazonIndex), context, this, rid, perfEnabled);
        }
        if (criteoIndex > -1 && AdUtils.isClassAvailable("com.criteo.publisher.Criteo")) {
            Logger.debug("Bluestack Bidding", "Criteo HB ON");
            bidderCount++;
            criteoBidder = new CriteoBidder((NetworkConfig) cfg.getSubNetworks().get(criteoIndex), context, this, rid, perfEnabled);
        }
        if (smartIndex > -1 && AdUtils.isClassAvailable("com.smartadserver.android.library.ui.SASBannerView")) {
            Logger.debug("Bluestack Bidding", "Smart HB ON");
            bidderCount++;
            smartBidder = new SmartBidder((NetworkConfig) cfg.getSubNetworks().get(smartIndex), context, this, rid, perfEnabled);
        }
    }


    /**
     * With no bidder, the round ends at once and the fallback request starts; otherwise each
     * bidder is asked, and its callbacks end the round.
     */
    private void createBanners(MNGPreference preference) {
        if (criteoBidder == null && smartBidder == null && amazonBidder == null) {
            onBidderResponse(null);
        }
        if (criteoBidder != null) {
            Logger.debug("Bluestack Bidding", "Criteo - Create Banner");
            criteoBidder.requestBanner();
        }
        if (smartBidder != null) {
            Logger.debug("Bluestack Bidding", "Smart - Create Banner");
            smartBidder.requestBanner();
        }
        if (amazonBidder != null) {
            Logger.debug("Bluestack Bidding", "Amazon - Create Banner");
            amazonBidder.loadBanner(preference);
        }
    }

    /**
     * Follows the same Criteo flow as loadCriteoBanner, reporting infeed events and the infeed
     * frame's height.
     */
    private void loadCriteoInfeed(String keys) {
        if (criteoBidder != null) {
            criteoBidder.createBannerView();
            if (criteoBidder.getBannerView() != null) {
                criteoBidder.getBannerView().setCriteoBannerAdListener(new CriteoBannerAdListener() {
                    @Override
                    public void onAdReceived(View view) {
                        notifyInfeedLoaded(view, infeedFrame.getHeight());
                    }

                    @Override
                    public void onAdFailedToReceive(int errorCode) {
                        notifyInfeedFailed(new Exception("Infeed Did Fail From Criteo: " + errorCode));
                    }

                    @Override
                    public void onAdClicked() {
                        notifyAdClicked();
                    }
                });
                criteoBidder.getBannerView().loadAd((BidToken) criteoTokens.get(keys));
            } else {
                notifyInfeedFailed(new Exception("Infeed Did Fail"));
            }
        } else {
            notifyInfeedFailed(new Exception("Infeed Did Fail"));
        }
    }

    /**
     * Follows the same Smart flow as loadSmartBanner, reporting infeed events.
     */
    private void loadSmartInfeed(String keys) {
        if (smartBidder != null && smartResponses.get(keys.trim()) != null) {
            SASBannerView sasBannerView = smartBidder.createBannerView(((SASBiddingAdResponse) smartResponses.get(keys.trim())));
            sasBannerView.setBannerListener(new SASBannerView.BannerListener() {
                @Override
                public void onBannerAdLoaded(final SASBannerView bannerView, final SASAdElement expandedAdElement) {
                    int height = resolveSmartHeight(expandedAdElement);
                    bannerView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) AdUtils.dpToPx(height,context)));
                    notifyInfeedLoaded(bannerView, height);
                }

                @Override
                public void onBannerAdFailedToLoad(SASBannerView bannerView, Exception e) {
                    notifyInfeedFailed(new Exception(e));
                }

                @Override
                public void onBannerAdExpanded(SASBannerView bannerView) {

                }

                @Override
                public void onBannerAdCollapsed(SASBannerView bannerView) {

                }

                @Override
                public void onBannerAdResized(SASBannerView bannerView) {

                }

                @Override
                public void onBannerAdClicked(SASBannerView bannerView) {
                    notifyAdClicked();
                }

                @Override
                public void onBannerAdClosed(SASBannerView bannerView) {

                }

                @Override
                public void onBannerAdVideoEvent(SASBannerView sasBannerView, int i) {

                }
            });
        } else {
            notifyInfeedFailed(new Exception("Infeed Did Fail"));
        }
    }

    /**
     * Mirrors createBanners for interstitials, and Amazon receives the preference here as well.
     */
    private void createInterstitials(MNGPreference preference) {
        if (criteoBidder == null && smartBidder == null && amazonBidder == null) {
            onBidderResponse(null);
        }
        if (criteoBidder != null) {
            Logger.debug("Bluestack Bidding", "Criteo - Create Interstitial");
            criteoBidder.requestInterstitial();
        }
        if (smartBidder != null) {
            Logger.debug("Bluestack Bidding", "Smart - Create Interstitial");
            smartBidder.requestInterstitial();
        }
        if (amazonBidder != null) {
            Logger.debug("Bluestack Bidding", "Amazon - Create Interstitial");
            amazonBidder.loadInterstitial(preference);
        }
    }

    private void createInfeeds(MNGPreference preference) {
        // Amazon, not asked, counts as answered.
        amazonLoaded = true;
        // Only Smart and Criteo bid on infeed; with neither, the round ends at once.
        if (smartBidder == null && criteoBidder == null) {
            onBidderResponse(null);
        }
        if (smartBidder != null) {
            smartBidder.requestInfeed();
        }
        if (criteoBidder != null) {
            criteoBidder.requestInfeed();
        }
    }

    /**
     * Records the index of each known network name in the sub-network list; if a name appears
     * twice, the later index wins. Bidders are built only after the scan ends.
     */
    private void detectBidderSdks(NetworkConfig cfg) {
        for (int i = 0; i < cfg.getSubNetworks().size(); i++) {
            if (((NetworkConfig) cfg.getSubNetworks().get(i)).getNetworkName().equals("AmazonAPS")) {
                Logger.debug("Bluestack Bidding", "Amazon SDK OK");
                amazonIndex = i;
            }
            if (((NetworkConfig) cfg.getSubNetworks().get(i)).getNetworkName().equals("criteo")) {
                Logger.debug("Bluestack Bidding", "Criteo SDK OK");
                criteoIndex = i;
            }
            if (((NetworkConfig) cfg.getSubNetworks().get(i)).getNetworkName().equals("smartAdserverRtbHBinApp")) {
                Logger.debug("Bluestack Bidding", "Smart SDK OK");
                smartIndex = i;
            }
        }
        initBidders(cfg);

    }

    // adType: 1 banner, 2 interstitial, 3 infeed, 4 rewarded video; anything else is handled as interstitial.
    private void dispatchAdType(MNGPreference preference) {
        // The start time and perf task are set just before the fallback request, so logged
        // durations measure that request only.
        requestStartTime = System.currentTimeMillis();
        startPerf();
        switch (adType) {
            case 1:
                createFallbackBanner(preference);
                break;
            // Placing default before case 3 still lets 3 and 4 match their own cases; only 2 and
            // unknown values take the interstitial path.
            default:
                createFallbackInterstitial(preference);
                break;
            case 3:
                createFallbackInfeed(preference);
                break;
            case 4:
                createFallbackRewardedVideo(preference);
                break;
        }
    }

    /**
     * Each fallback path sets the type and the listener before starting its timeout and creating
     * the ad, so the fallback's events arrive through the listener built here.
     */
    private void createFallbackInfeed(MNGPreference preference) {
        fallbackAdapter.setAdType(AdType.SolteBexTypeInfeed);
        fallbackAdapter.setInfeedListener(createInfeedListener());
        fallbackAdapter.startTimeout(mTimeOut);
        fallbackAdapter.createInfeed(infeedFrame, preference);
    }

    private void createFallbackInterstitial(MNGPreference preference) {
        fallbackAdapter.setAdType(AdType.SolteBexTypeInterstitial);
        fallbackAdapter.setInterstitialListener(createInterstitialListener());
        fallbackAdapter.startTimeout(mTimeOut);
        fallbackAdapter.createInterstitial(preference, interstitialFlag);
    }

    private void createFallbackBanner(MNGPreference preference) {
        fallbackAdapter.setAdType(AdType.SolteBexTypeBanner);
        fallbackAdapter.setBannerListener(createBannerListener());
        fallbackAdapter.startTimeout(mTimeOut);
        fallbackAdapter.createBanner(bannerFrame, preference);

    }

    private void createFallbackRewardedVideo(MNGPreference preference) {
        fallbackAdapter.setAdType(AdType.SolteBexTypeVideo);
        fallbackAdapter.setRewardedVideoListener(createRewardedVideoListener());
        fallbackAdapter.startTimeout(mTimeOut);
        fallbackAdapter.createRewardedVideo(preference);
    }

    /**
     * Appends only when a task exists, the array exists and perf is enabled.
     */
    private void logPerf(BidTracker task) {
        if (task != null && perfLog != null && perfEnabled)
            perfLog.put(task.toJson());
    }

    /**
     * Works on a copy so the caller's preference keeps its own keyword. Example: an existing "a=1"
     * with bids "b=2" gives "a=1;b=2", and an existing "a=1;" also gives "a=1;b=2" with no doubled
     * separator. An empty bid keyword leaves the existing one as it is. Then the fallback request
     * starts.
     */
    private void appendKeyword(String keyword) {
        if (preference == null) {
            preference = new MNGPreference();
        }
        MNGPreference newPreference = copyPreference(preference);
        if (newPreference.getKeyword() != null) {
            if (newPreference.getKeyword().endsWith(";") && !keyword.isEmpty()) {
                keyword = newPreference.getKeyword() + keyword;
                newPreference.setKeyword(keyword);
            } else if (!keyword.isEmpty()) {
                keyword = newPreference.getKeyword() + ";" + keyword;
                newPreference.setKeyword(keyword);
            }
        } else {
            if (!keyword.isEmpty()) {
                newPreference.setKeyword(keyword);
            }
        }
        Logger.debug("Bluestack Bidding", "Preference Ready");
        dispatchAdType(newPreference);
    }

    /**
     * Copies the keyword, ad-choice position, age, content URL, language, location with its
     * consent flag, and gender; a null source gives an empty preference.
     */
    private MNGPreference copyPreference(MNGPreference preference) {
        MNGPreference newPreference = new MNGPreference();
        if (preference != null) {
            newPreference.setKeyword(preference.getKeyword());
            newPreference.setAdChoicePosition(preference.getAdChoicePosition());
            newPreference.setAge(preference.getAge());
            newPreference.setContentUrl(preference.getContentUrl());
            newPreference.setLanguage(preference.getLanguage());
            newPreference.setLocation(preference.getLocation(), preference.getConsentFlag(), context);
            newPreference.setGender(preference.getGender());
        }
        return newPreference;
    }

    /**
     * Reads the perf switch from PerfSettings and starts a fresh shared log.
     */
    private void initPerf() {
        PerfSettings perfSettings = new PerfSettings(context);
        perfEnabled = perfSettings.isPerfEnabled();
        perfLog = new JSONArray();
    }

    /**
     * Creates a new task for each fallback request, tagged with the current timeout.
     */
    private void startPerf() {
        if (perfEnabled) {
            Logger.debug("Bluestack Bidding", "MNGPerf - Start");
            perfTask = new BidTracker("mngperf");
            perfTask.setTimeout(String.valueOf(mTimeOut));
        }

    }

    /**
     * Status "1" marks success and "2" in endPerfFailure marks failure; both append the task to
     * the log.
     */
    private void endPerfSuccess() {
        if (perfEnabled) {
            perfTask.setStatus("1");
            logPerf(perfTask);
        }

    }

    private void endPerfFailure() {
        if (perfEnabled) {
            perfTask.setStatus("2");
            logPerf(perfTask);
        }

    }

    /**
     * Forwards fallback interstitial events, closing the perf task on load or failure.
     */
    private MNGInterstitialListener createInterstitialListener() {
        return new MNGInterstitialListener() {
            @Override
            public void interstitialDidFail(Exception e) {
                endPerfFailure();
                Logger.debug("Bluestack Bidding","Interstitial Did Load From MNGPerf - End Task In " + (System.currentTimeMillis() - requestStartTime) );
                notifyInterstitialFailed(e);
            }

            @Override
            public void interstitialDidLoad() {
                endPerfSuccess();
                Logger.debug("Bluestack Bidding","Interstitial Did Load From MNGPerf - End Task In " + (System.currentTimeMillis() - requestStartTime));
                notifyInterstitialLoaded();
            }

            @Override
            public void interstitialDisappear() {
                notifyInterstitialDismissed();
            }
        };
    }

    /**
     * The perf task closes on completion or error, not on load; the other events pass straight
     * through.
     */
    private MAdvertiseRewardedVideoListener createRewardedVideoListener() {
        return new MAdvertiseRewardedVideoListener() {
            @Override
            public void onRewardedVideoLoaded() {
        notifyRewardedVideoLoaded();
            }

            @Override
            public void onRewardedVideoAppeared() {
        notifyRewardedVideoImpression();
            }

            @Override
            public void onRewardedVideoCompleted(MAdvertiseVideoReward reward) {
                endPerfSuccess();
                notifyRewardedVideoCompleted(reward);
            }

            @Override
            public void onRewardedVideoError(Exception e) {
                endPerfFailure();
        notifyRewardedVideoError(e);
            }

            @Override
            public void onRewardedVideoClicked() {
        notifyRewardedVideoClicked();
            }

            @Override
            public void onRewardedVideoClosed() {
        notifyRewardedVideoClosed();
            }
        };
    }

    /**
     * Resize events are ignored; load and fail close the perf task before forwarding.
     */
    private MNGBannerListener createBannerListener() {
        return new MNGBannerListener() {
            @Override
            public void bannerResize(MNGFrame frame) {

            }

            @Override
            public void bannerDidLoad(View view, int width) {
                endPerfSuccess();
                Logger.debug("Bluestack Bidding","Banner Did Load From MNGPerf - End Task In " + (System.currentTimeMillis() - requestStartTime));
                notifyBannerLoaded(view,width);
            }

            @Override
            public void bannerDidFail(Exception e) {
                endPerfFailure();
                Logger.debug("Bluestack Bidding","Banner Did Fail From MNGPerf - End Task In " + (System.currentTimeMillis() - requestStartTime));
                notifyBannerFailed(e);
            }
        };
    }

    /**
     * Forwards fallback infeed events, closing the perf task on load or failure.
     */
    private MNGInfeedListener createInfeedListener() {
        return new MNGInfeedListener() {
            @Override
            public void infeedDidLoad(View view, int width) {
                endPerfSuccess();
                notifyInfeedLoaded(view, width);
            }

            @Override
            public void infeedDidFail(Exception e) {
                endPerfFailure();
                logPerf(perfTask);
                notifyInfeedFailed(e);
            }
        };
    }

    /**
     * Counts only bidders that were built and have answered, so its maximum equals bidderCount.
     */
    private int countLoadedBidders() {
        int i = 0;
        if (criteoBidder != null && criteoLoaded) {
            i++;
        }
        if (smartBidder != null && smartLoaded) {
            i++;
        }
        if (amazonBidder != null && amazonLoaded) {
            i++;
        }
        return i;
    }

    /**
     * Runs under the instance lock; destroys the Smart interstitial manager and the Criteo banner
     * view before the base class releases its own resources.
     */
    @Override
    public void releaseMemory() {
        synchronized (this) {
            if (smartInterstitialManager != null) {
                smartInterstitialManager.onDestroy();
                smartInterstitialManager = null;
            }
            if (criteoInterstitial != null) {
                criteoInterstitial = null;
            }
            if (criteoBidder != null) {
                criteoBidder.destroyBannerView();
            }
            super.releaseMemory();
        }
    }

}
