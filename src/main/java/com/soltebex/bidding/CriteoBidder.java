package com.soltebex.bidding;

import android.content.Context;
import android.os.Handler;

import com.criteo.publisher.BidResponse;
import com.criteo.publisher.Criteo;
import com.criteo.publisher.CriteoBannerView;
import com.criteo.publisher.CriteoInterstitial;
import com.criteo.publisher.model.AdSize;
import com.criteo.publisher.model.BannerAdUnit;
import com.criteo.publisher.model.InterstitialAdUnit;
import com.soltebex.listener.BluestackCriteoListener;
import com.soltebex.sdk.perf.util.ClientInfo;
import com.soltebex.util.Logger;
import com.soltebex.util.NetworkConfig;
import com.soltebex.util.BidTracker;

import java.util.HashMap;
import java.util.Map;

/**
 * This class is used to load the Criteo Bidder :
 */
public class CriteoBidder {
    /*LOAD TRACKING - CRITEO*/
    private BidTracker tracker;
    /**
     * Stays false until the constructor sets it.
     */
    private boolean trackingEnabled = false;

    /* LISTENER */
    private BluestackCriteoListener listener;
    private Context context;

    /* BIDS INFOS*/
    private String cpm = "";
    /**
     * Both stay empty unless readTargeting finds Criteo keys; failCriteo always receives them,
     * possibly empty.
     */
    private String displayUrl = "";

    /*AD UNIT */
    private CriteoBannerView bannerView;
    private InterstitialAdUnit interstitialAdUnit;
    private BannerAdUnit bannerAdUnit;

    /*AD UNIT */
    private String adUnitId;

    /*TIMEOUT */
    private long timeoutMs = 1100;
    /**
     * retryHandler is bound to the looper of the thread that schedules a retry.
     */
    private Handler timeoutHandler, retryHandler;
    private Runnable timeoutRunnable;
    private boolean pending = true;


    /*RETRY */
    private int retryCount = 1;
    // 1 = banner, 2 = interstitial, 3 = infeed
    private int adType;

    private final String placementId;
    private Map<String,String> targetingParams;
    private long startTime;


    public CriteoBidder(NetworkConfig currentConfiguration, Context context, BluestackCriteoListener listener, String placementId, boolean trackingEnabled) {
        this.trackingEnabled = trackingEnabled;
        this.listener = listener;
        this.context = context;
        this.placementId = placementId;
        this.startTime = System.currentTimeMillis();
        this.targetingParams=new HashMap<>();
        parseConfig(currentConfiguration);
    }

    /**
     * Return the Criteo Banner ad unit
     *
     * @param adUnitId the current ad unit Id
     * @param adSize the current ad size
     *
     * @return the banner ad unit, or null if the size is not supported
     */

    public static BannerAdUnit createBannerAdUnit(String adUnitId, String adSize) {
        // Only these five sizes map to a banner unit; any other size returns null, which setBids
        // treats as an interstitial. adSize must not be null, since switching on a null String
        // throws NullPointerException.
        BannerAdUnit bannerAdUnitLoc;

        switch (adSize) {
            case "300x250":
                bannerAdUnitLoc =
                        new BannerAdUnit(adUnitId, new AdSize(300, 250));
                break;
            case "320x100":
                bannerAdUnitLoc =
                        new BannerAdUnit(adUnitId, new AdSize(320, 100));
                break;
            case "320x50":
                bannerAdUnitLoc =
                        new BannerAdUnit(adUnitId, new AdSize(320, 50));
                break;
            case "728x90":
                bannerAdUnitLoc = new BannerAdUnit(adUnitId, new AdSize(728, 90));
                break;
            case "320x160":
                bannerAdUnitLoc = new BannerAdUnit(adUnitId, new AdSize(320, 160));
                break;
            default:
                bannerAdUnitLoc = null;
                break;
        }

        return bannerAdUnitLoc;
    }

    /**
     * Delivers the bid at most once. The listener is cleared after the call, so a late timeout or
     * retry cannot report again.
     */
    private void notifyBidLoaded(BidResponse currentBidResponse) {
        logLoadSuccess();
        cancelTimeout();
        this.pending = false;

        if(listener!=null)
            listener.loadCriteo(currentBidResponse.getPrice(),currentBidResponse.getBidToken(),placementId,displayUrl, tracker, adUnitId);
        listener = null;
    }

    /*
    INIT
     */

    /**
     * parse the criteo config
     *
     * @param currentConfiguration the current configuration to load
     */
    private void parseConfig(NetworkConfig currentConfiguration) {
        // With no configuration, no ad unit and no timeout handler are created, so every request
        // fails at once with its "AdUnit NULL" message.
        if(currentConfiguration != null){
            // GET VALUES FROM SERVER CONFIG
            this.adUnitId = (String) currentConfiguration.getParams().get("adUnitId");
            String adSize = (String) currentConfiguration.getParams().get("SlotSize");

            // SET BIDDER VALUES
            this.readTimeout(currentConfiguration);
            this.setupAdUnit(adSize);
        }
    }

    /**
     * setup criteo adunit
     *
     * @param adSize the adsize for the current slot
     */
    private void setupAdUnit(String adSize){
        // A null or empty id leaves both ad units null, so every request fails.
        if(!isValidAdUnitId(adUnitId))
            return;

        //set bids for current adunit
        setBids(adSize);
    }

    /**
     * check if the current adunit id is valid
     *
     * @param adUnitId the adunitId
     *
     * @return true if the adunit format is correct
     */

    private boolean isValidAdUnitId(String adUnitId) {
        if (adUnitId == null || adUnitId.isEmpty()) {
            Logger.error(ClientInfo.TAG, "Verify your Criteo AdUnit Id ");
            return false;
        } else {
            return true;
        }
    }

    /**
     * parse timeout config
     *
     * @param currentConfiguration the current configuration
     */
    private void readTimeout(NetworkConfig currentConfiguration) {
        try{
            String timeout = (String) currentConfiguration.getParams().get("timeoutms");
            if(timeout!=null){
                this.timeoutMs = Long.parseLong(timeout);
            }
        }
        catch (Exception e){
            this.timeoutMs = 1100;
        }
        if(this.trackingEnabled) {
            this.tracker = new BidTracker("criteo");
            this.tracker.setTimeout(String.valueOf(this.timeoutMs));
        }
        this.createTimeoutHandler();
    }

    /**
     * Set bids for the current adunit with a specific size
     *
     * @param adSize the adsize for the current slot
     */
    private void setBids(String adSize) {
        // Exactly one of bannerAdUnit and interstitialAdUnit is set: a listed size gives a banner
        // unit, any other size an interstitial unit. readTargeting later reads crt_displayUrl and
        // crt_cpm from targetingParams.
        bannerAdUnit = adSize == null ? null : createBannerAdUnit(this.adUnitId, adSize);
        if (bannerAdUnit == null) {
            interstitialAdUnit = new InterstitialAdUnit(this.adUnitId);
            Criteo.getInstance().setBidsForAdUnit(this.targetingParams,interstitialAdUnit);
        }
        else {
            Criteo.getInstance().setBidsForAdUnit(this.targetingParams,bannerAdUnit);
        }
    }



    /*
    TIMEOUT
     */

    /**
     * notify criteo bidder fail
     *
     * @param message the fail message
     */
    private void notifyFailure(String message) {
        // Stops both the retry loop and the timeout before notifying, so neither can produce a
        // second result.
        logFailure(message);
        cancelRetry();
        cancelTimeout();

        this.pending = false;
        if(listener!=null)
            listener.failCriteo(placementId,displayUrl,cpm, tracker);
        listener = null;
    }

    /**
     * log criteo failure
     *
     * @param message the fail message
     */
    private void logFailure(String message) {
        Logger.debug("Bluestack Bidding","Criteo Fail - End Task In "+(System.currentTimeMillis()-startTime));
        if(this.trackingEnabled){
            if("Time Out".equals(message)){
                if(tracker!=null) {
                    tracker.setStatus("3");
                }
            }
            else {
                if(tracker!=null) {
                    tracker.setStatus("2");
                }
            }
        }
    }

    /**
     * create the timeout handler
     */
    private void createTimeoutHandler() {
        timeoutHandler = new Handler(context.getMainLooper());
        timeoutRunnable = new Runnable() {
            @Override
            public void run() {
                if(pending)
                    notifyFailure("Time Out");
            }
        };
    }

    /**
     * start the timeout task
     */
    private void startTimeout(){
        if(timeoutHandler!=null) {
            timeoutHandler.postDelayed(timeoutRunnable, timeoutMs);
        }
    }

    /**
     * cancel the timeout task
     */
    private void cancelTimeout(){
        if(timeoutHandler!=null) {
            timeoutHandler.removeCallbacks(timeoutRunnable);
            timeoutHandler = null;
            timeoutRunnable = null;
        }
    }


    /*
    BIDS
     */

    /**
     * read targeting info for the current request
     */
    private void readTargeting() {
        // Keys absent from the map keep the previous values.
        if(targetingParams.get("crt_displayUrl")!=null)
            displayUrl = targetingParams.get("crt_displayUrl");
        if(targetingParams.get("crt_cpm")!=null)
            cpm = targetingParams.get("crt_cpm");
    }

    private void retryOrFail() {
        // retryCount starts at 1 and grows before each retry, so a request makes at most 10 bid
        // lookups (9 retries, 500 ms apart). With the default 1100 ms timeout, the timeout fires
        // first, after lookups at about 0, 500 and 1000 ms.
        if(retryCount<10){
            scheduleRetry();
        }
        else{
            notifyFailure("AD MAX ITERSION");
        }
    }

    /**
     * initiate a new request for the same current type
     */
    private void scheduleRetry() {
        retryCount++;

        // new Handler() needs a Looper on the current thread. Retries are scheduled from the
        // caller's thread or from the previous retry running on that same looper.
        retryHandler = new Handler();
        retryHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // adType 3 and an unset adType both retry as infeed.
                switch (adType){
                    case 1:
                        requestBanner();
                        break;
                    case 2:
                        requestInterstitial();
                        break;
                    default:
                        requestInfeed();
                        break;
                }
            }
        }, 500);
    }

    private void logLoadSuccess() {
        if (this.trackingEnabled) {
            Logger.debug("Bluestack Bidding","Criteo Load - End Task In "+(System.currentTimeMillis()-startTime));
            if (tracker != null) {
                tracker.setStatus("1");
            }
        }
    }

    /**
     * Clears only the latest retry handler; earlier ones have already run.
     */
    private void cancelRetry(){
        if(retryHandler!=null) {
            retryHandler.removeCallbacksAndMessages(null);
        }
    }

    //////// EXPOSE FUNCTIONS ////////

    /**
     * Request a Criteo banner ad .
     */
    public void requestBanner() {
        // Set first so a retry repeats the same format.
        adType = 1;

        if(bannerAdUnit==null) {
            this.notifyFailure("Banner AdUnit NULL");
            return;
        }
        this.readTargeting();
        BidResponse bidResponse = Criteo.getInstance().getBidResponse(bannerAdUnit);
        // Each attempt posts the timeout again. The earliest posting fires first, and
        // removeCallbacks in cancelTimeout removes every posting.
        this.startTimeout();
        if (bidResponse.isBidSuccess()) {
            this.notifyBidLoaded(bidResponse);
        } else {
            this.retryOrFail();
        }
    }

    /**
     * Request a Criteo infeed ad .
     */
    public void requestInfeed() {
        // Infeed bids use the banner ad unit.
        adType = 3;

        if(bannerAdUnit==null) {
            this.notifyFailure("Infeed AdUnit NULL");
            return;
        }
        this.readTargeting();
        BidResponse bidResponse = Criteo.getInstance().getBidResponse(bannerAdUnit);
        this.startTimeout();
        if (bidResponse.isBidSuccess()) {
            this.notifyBidLoaded(bidResponse);
        } else {
            this.retryOrFail();
        }
    }

    /**
     * Request a Criteo interstitial ad .
     */
    public void requestInterstitial() {
        adType = 2;
        if(interstitialAdUnit==null) {
            this.notifyFailure("Interstitial AdUnit NULL");
            return;
        }
        this.readTargeting();
        BidResponse bidResponse = Criteo.getInstance().getBidResponse(interstitialAdUnit);
        this.startTimeout();
        if (bidResponse.isBidSuccess()) {
            this.notifyBidLoaded(bidResponse);
        } else {
            this.retryOrFail();
        }
    }

    /**
     * Create the criteo banner view
     *
     */
    public void createBannerView() {
        bannerView = new CriteoBannerView(context, bannerAdUnit);
    }

    public CriteoBannerView getBannerView() {
        return bannerView;
    }
    

    /**
     * Create a criteo interstitial for the current ad unit
     *
     * @return {@link CriteoInterstitial}
     */
    public CriteoInterstitial createInterstitial() {
        return new CriteoInterstitial(context, interstitialAdUnit);
    }


    /**
     *  Destroy the banner view
     */
    public void destroyBannerView() {
        if(bannerView!=null)
            bannerView.destroy();
    }

}
