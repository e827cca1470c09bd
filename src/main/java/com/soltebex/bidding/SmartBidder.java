package com.soltebex.bidding;

import android.content.Context;
import android.os.Handler;

import androidx.annotation.NonNull;

import com.soltebex.listener.BluestackSASListener;
import com.soltebex.sdk.perf.util.ClientInfo;
import com.soltebex.util.Logger;
import com.soltebex.util.NetworkConfig;
import com.soltebex.util.BidTracker;
import com.soltebex.util.AdUtils;
import com.smartadserver.android.library.headerbidding.SASBiddingAdResponse;
import com.smartadserver.android.library.headerbidding.SASBiddingFormatType;
import com.smartadserver.android.library.headerbidding.SASBiddingManager;
import com.smartadserver.android.library.model.SASAdPlacement;
import com.smartadserver.android.library.ui.SASBannerView;
import com.smartadserver.android.library.ui.SASInterstitialManager;
import com.smartadserver.android.library.util.SASConfiguration;

/**
 * This class is used to load the Smart Bidder :
 */
public class SmartBidder {

    /**
     * {@link SmartBidder} siteId
     */
    private int siteId;

    /**
     * {@link SmartBidder} pageId
     */
    private String pageId;

    /**
     * {@link SmartBidder} formatId
     */
    private long formatId;

    /**
     * check if the bidder request is still pending
     */
    private boolean pending = true;

    /**
     * {@link SmartBidder} timeout
     */
    private long timeoutMs = 1100;

    /**
     * {@link SmartBidder} timeout Handler
     */
    private Handler timeoutHandler;

    /**
     * {@link SmartBidder} timeout Runnable
     */
    private Runnable timeoutRunnable;

    /**
     * BidTracker instance
     */
    private BidTracker tracker;

    /**
     * BluestackSASListener instance
     */
    private BluestackSASListener listener;

    /**
     * Context instance
     */
    private Context context;

    /**
     * {@link SmartBidder} placementId
     */
    private final String placementId;

    /**
     * System time when the bidder request launched
     */
    private long startTime;

    /**
     * enables tracking
     */
    private final boolean trackingEnabled;

    /**
     * constructor
     *
     * @param currentConfiguration the current configuration to load
     * @param context current context
     * @param bluestackSASListener listener
     * @param placementId current placement
     * @param trackingEnabled tracking
     */
    public SmartBidder(NetworkConfig currentConfiguration, Context context, BluestackSASListener bluestackSASListener, String placementId, boolean trackingEnabled){
        this.context = context;
        this.listener = bluestackSASListener;
        this.placementId = placementId;
        this.startTime = System.currentTimeMillis();
        this.trackingEnabled = trackingEnabled;
        parseConfig(currentConfiguration);
    }

    /**
     * parse the smart config
     *
     * @param currentConfiguration the current configuration to load
     */
    private void parseConfig(NetworkConfig currentConfiguration) {
        if(currentConfiguration != null){
            //GET VALUE FROM SERVER CONFIG
            String smartSiteId = (String) currentConfiguration.getParams().get("siteId");
            // An id of -1 counts as missing in validateIds.
            this.siteId = AdUtils.parseInt(smartSiteId);

            this.pageId = (String) currentConfiguration.getParams().get("pageId");

            String smartFormatId = (String) currentConfiguration.getParams().get("formatId");
            this.formatId = AdUtils.parseInt(smartFormatId);

            String networkId = (String) currentConfiguration.getParams().get("networkId");
            int networkIdValue = AdUtils.parseInt(networkId);

            // The timeout handler and tracker are created before id validation, so they exist even
            // when the ids are invalid.
            this.readTimeout(currentConfiguration);

            // validateIds returns true when an id is missing, so the SDK is configured only when
            // all ids are present. Otherwise later requests fail on isConfigured.
            if(!validateIds(formatId, pageId, siteId)){//IF IDS NOT PROVIDED STOP HERE
                //INIT SMART SDK
                SASConfiguration.getSharedInstance().configure(context, networkIdValue);
            }
        }

    }

    /**
     * @param formatId the smart formatId
     * @param pageId the smart pageId
     * @param siteId the smart siteId
     *
     * @return false if the id are correct
     */
    private boolean validateIds(long formatId, String pageId, int siteId) {
        // Returns true when formatId or siteId is -1 or pageId is null or empty, and false only
        // when all ids are usable.
        if(formatId == -1 || siteId == -1 || pageId == null || pageId.isEmpty()){
            Logger.error(ClientInfo.TAG, "Verify your Smart Ids");
            return true;
        }
        return false;
    }

    /**
     * notify smart bidder fail
     *
     * @param message the fail message
     */
    private void notifyFailure(String message) {
        // Clearing the listener after the call means a late SDK callback or timeout cannot report
        // a second result.
        cancelTimeout();
        logFailure(message);

        this.pending = false;
        if(listener!=null)
            listener.failSmart(placementId, tracker);
        listener = null;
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
            this.tracker = new BidTracker("smartAdserverRtbHBinApp");
            this.tracker.setTimeout(String.valueOf(this.timeoutMs));
        }
        this.createTimeoutHandler();
    }

    /**
     * log smart failure
     *
     * @param message the fail message
     */
    private void logFailure(String message) {
        Logger.debug("Bluestack Bidding","Smart Fail - End Task In "+(System.currentTimeMillis()-startTime));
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
     * notify smart bidder when an ad is loaded
     *
     * @param ad the ad
     */
    private void notifyLoaded(SASBiddingAdResponse ad) {
        cancelTimeout();
        logLoadSuccess();

        this.pending = false;
        // Single delivery: the listener is nulled after use, and pending stops the timeout
        // runnable.
        if(listener!=null)
            listener.loadSmart(ad, placementId, tracker);
        listener = null;
    }

    /**
     * init the timeout handler
     */
    private void createTimeoutHandler() {
        timeoutHandler = new Handler(context.getMainLooper());
        timeoutRunnable = new Runnable() {
            @Override
            public void run() {
                // Skipped once a result has been delivered.
                if(pending)
                    notifyFailure("Time Out");
            }
        };
    }

    /**
     * Return the smart bidding listener
     *
     * @return the smart bidding listener
     */
    private SASBiddingManager.SASBiddingManagerListener createBiddingListener(){
        return new SASBiddingManager.SASBiddingManagerListener() {
            @Override
            public void onBiddingManagerAdFailedToLoad(@NonNull Exception e) {
                // Any SDK exception becomes "Failed To Load", which is tracked as status 2.
                notifyFailure("Failed To Load");
            }

            @Override
            public void onBiddingManagerAdLoaded(@NonNull SASBiddingAdResponse sasBiddingAdResponse) {
                notifyLoaded(sasBiddingAdResponse);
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

    private void logLoadSuccess() {
        if (this.trackingEnabled) {
            Logger.debug("Bluestack Bidding","Smart Load - End Task In "+(System.currentTimeMillis()-startTime));
            if (tracker != null) {
                tracker.setStatus("1");
            }
        }
    }

    //////// EXPOSE FUNCTIONS ////////
    // returns a loaded banner
    public SASBannerView createBannerView(SASBiddingAdResponse ad){
        // The view starts loading the winning bid's ad at once; the caller owns the returned view.
        SASBannerView bannerView = new SASBannerView(context);
        bannerView.loadAd(ad);
        return bannerView;
    }

    // loads a banner
    public void requestBanner() {
        // The timeout starts before the configuration check; a failure below cancels it
        // immediately.
        this.startTimeout();
        // Checks the shared SDK configuration, which parseConfig sets only when the ids are valid.
        if(!SASConfiguration.getSharedInstance().isConfigured()){
            this.notifyFailure("Banner AdUnit NULL");
            return;
        }
        SASAdPlacement placement = new SASAdPlacement(siteId, pageId, formatId, "banner-inapp-bidding");
        // Bids are requested in EUR, using the application context.
        SASBiddingManager biddingManager = new SASBiddingManager(context.getApplicationContext(), placement,
                SASBiddingFormatType.BANNER, "EUR", this.createBiddingListener());

        try {
            biddingManager.load();
        }
        catch (Exception e){
            // A throwing load is reported with the same message as an unconfigured SDK and tracked
            // as status 2.
            this.notifyFailure("Banner AdUnit NULL");
        }
    }

    // sets the debug logging mode
    public void setLogging(boolean enable){
        SASConfiguration.getSharedInstance().setLoggingEnabled(enable);
    }

    // returns a loaded interstitial
    public SASInterstitialManager createInterstitial(SASBiddingAdResponse ad) {
        // The manager starts loading the winning bid's ad at once.
        SASInterstitialManager interstitial = new SASInterstitialManager(context, ad);
        interstitial.loadAd();
        return interstitial;
    }

    // loads an interstitial
    public void requestInterstitial() {
        this.startTimeout();
        if(!SASConfiguration.getSharedInstance().isConfigured()){
            this.notifyFailure("Interstitial AdUnit NULL");
            return;
        }
        SASAdPlacement placement = new SASAdPlacement(siteId, pageId, formatId, "interstitial-inapp-bidding");
        SASBiddingManager biddingManager = new SASBiddingManager(context.getApplicationContext(), placement,
                SASBiddingFormatType.INTERSTITIAL, "EUR", this.createBiddingListener());

        try{
            biddingManager.load();
        }
        catch (Exception e){
            this.notifyFailure("Interstitial AdUnit NULL");
        }
    }

    // loads an infeed ad, requested as a banner
    public void requestInfeed() {
        this.startTimeout();
        if(!SASConfiguration.getSharedInstance().isConfigured()){
            this.notifyFailure("Infeed AdUnit NULL");
            return;
        }
        // Infeed is requested in the banner format with the banner placement label.
        SASAdPlacement placement = new SASAdPlacement(siteId, pageId, formatId, "banner-inapp-bidding");
        SASBiddingManager biddingManager = new SASBiddingManager(context.getApplicationContext(), placement,
                SASBiddingFormatType.BANNER, "EUR", this.createBiddingListener());

        try{
            biddingManager.load();
        }
        catch (Exception e){
            this.notifyFailure("Infeed AdUnit NULL");
        }
    }

    // loads a rewarded video
    public void requestVideo() {
        this.startTimeout();
        if(!SASConfiguration.getSharedInstance().isConfigured()){
            this.notifyFailure("Video AdUnit NULL");
            return;
        }
        // Uses the rewarded video format and label; failures follow the same single-delivery rule.
        SASAdPlacement placement = new SASAdPlacement(siteId, pageId, formatId, "rewardedvideo");
        SASBiddingManager biddingManager = new SASBiddingManager(context.getApplicationContext(), placement,
                SASBiddingFormatType.REWARDED_VIDEO, "EUR", this.createBiddingListener());

        try{
            biddingManager.load();
        }
        catch (Exception e){
            this.notifyFailure("Video AdUnit NULL");
        }
    }

}
