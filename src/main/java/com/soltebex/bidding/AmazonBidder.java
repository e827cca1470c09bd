package com.soltebex.bidding;

import android.content.Context;
import android.os.Handler;

import com.amazon.device.ads.AdError;
import com.amazon.device.ads.AdRegistration;
import com.amazon.device.ads.DTBAdCallback;
import com.amazon.device.ads.DTBAdRequest;
import com.amazon.device.ads.DTBAdResponse;
import com.amazon.device.ads.DTBAdSize;
import com.soltebex.listener.BluestackAmazonListener;
import com.soltebex.util.MNGPreference;
import com.soltebex.util.Logger;
import com.soltebex.util.NetworkConfig;
import com.soltebex.util.BidTracker;
import com.soltebex.util.AdUtils;

import java.util.HashMap;

/**
 * This class is used to load the Amazon Bidder :
 */
public class AmazonBidder {

    /**
     * BidTracker instance
     */
    private BidTracker tracker;

    /**
     * BluestackAmazonListener instance
     */
    private BluestackAmazonListener listener;

    /**
     * Context instance
     */
    private Context context;

    /**
     * check if the bidder request is still pending
     */
    private boolean pending = true;

    /**
     * {@link AmazonBidder} timeout
     */
    private long timeoutMs = 1100;

    /**
     * {@link AmazonBidder} timeout Handler
     */
    private Handler timeoutHandler;

    /**
     * {@link AmazonBidder} timeout Runnable
     */
    private Runnable timeoutRunnable;

    /**
     * {@link AmazonBidder} appkey
     */
    private String appKey;


    /**
     * {@link AmazonBidder} slotUuid
     */
    private String slotUuid;

    /**
     * {@link AmazonBidder} slotSize
     */
    private String slotSize;

    /**
     * {@link AmazonBidder} placementId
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
     * @param bluestackAmazonListener listener
     * @param placementId current placement
     * @param trackingEnabled tracking
     */
    public AmazonBidder(NetworkConfig currentConfiguration, Context context, BluestackAmazonListener bluestackAmazonListener, String placementId, boolean trackingEnabled){
        this.listener=bluestackAmazonListener;
        this.context = context;
        this.placementId = placementId;
        this.startTime = System.currentTimeMillis();
        this.trackingEnabled = trackingEnabled;

        parseSlotConfig(currentConfiguration);
    }

    /**
     * init the timeout handler
     */
    private void initTimeoutHandler() {
        // Bound to the main looper, so the timeout fires on the main thread whichever thread
        // starts the load.
        timeoutHandler = new Handler(context.getMainLooper());
        timeoutRunnable = new Runnable() {
            @Override
            public void run() {
                // Skipped once a result has been delivered, so a timeout never follows a success
                // or a failure.
                if(pending)
                    failAd(null,"Time Out");
            }
        };
    }


    /**
     * Ends the request as failed and delivers at most one result. The listener is cleared after
     * the call, so a late timeout or SDK callback finds it null and pending false. reportFailure
     * runs first so the tracker status is set before the listener receives the tracker.
     */
    private void failAd(AdError error, String description) {
        reportFailure(description);
        cancelTimeout();
        pending = false;
        if(listener!=null)
            listener.failAmazon(error, placementId, tracker);
        listener = null;
    }

    /**
     * parse the amazon config
     *
     * @param currentConfiguration the current configuration to load
     */
    private void parseSlotConfig(NetworkConfig currentConfiguration) {
        // With no configuration, appKey stays null and no timeout handler exists, so both load
        // methods fail at once with their "AdUnit NULL" message.
        if(currentConfiguration != null){
            //GET VALUE FROM NETWORK CONFIG
            appKey = (String) currentConfiguration.getParams().get("appKey");
            slotUuid = (String) currentConfiguration.getParams().get("SlotUUID");
            slotSize = (String) currentConfiguration.getParams().get("SlotSize");

            initAmazon(currentConfiguration);
        }
    }

    /**
     * report the amazon failure
     *
     * @param description line to print
     */
    private void reportFailure(String description){
        Logger.debug("Bluestack Bidding","Amazon Fail - End Task In "+(System.currentTimeMillis()-startTime));
        if(trackingEnabled){
            // A timeout is recognised only by the exact "Time Out" text passed from the timeout
            // runnable. Status 3 marks a timeout, 2 any other failure, and 1 (set in onSuccess) a
            // load.
            if("Time Out".equals(description)){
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
     * start the timeout task
     */
    private void scheduleTimeout(){
        // Does nothing when no configuration was parsed or after cancelTimeout has cleared the
        // handler.
        if(this.timeoutHandler!=null) {
            this.timeoutHandler.postDelayed(this.timeoutRunnable, this.timeoutMs);
        }
    }

    /**
     * init the amazon SDK
     *
     * @param currentConfiguration the current configuration
     */
    private void initAmazon(NetworkConfig currentConfiguration) {

        //bidding timeout
        this.readTimeout(currentConfiguration);

        // The Amazon SDK is initialised only when the network is enabled and an appKey is present;
        // otherwise loads fail without touching the SDK.
        if(isConfigured()){
            //init SDK
            AdRegistration.getInstance(appKey, this.context);
        }
    }

    /**
     * enable geolocation only if a location is set
     *
     * @param currentPreferences preference
     */
    private void applyGeoLocation(MNGPreference currentPreferences) {
        // This is an SDK-wide setting: geolocation is switched on only when the preferences carry
        // a location and off otherwise, for every later request.
        AdRegistration.useGeoLocation(currentPreferences != null && currentPreferences.getLocation() != null);
    }

    /**
     * init the timeout according to the current configuration
     *
     * @param currentConfiguration the current configuration
     */
    private void readTimeout(NetworkConfig currentConfiguration) {
        try{
            String timeout = (String) currentConfiguration.getParams().get("timeoutms");
            if(timeout!=null){
                // "timeoutms" must be a decimal string, e.g. "1500" gives 1500 ms. A non-numeric
                // or non-String value lands in the catch and restores the 1100 ms default.
                this.timeoutMs = Long.parseLong(timeout);
            }
        }
        catch (Exception e){
            this.timeoutMs = 1100;
        }
        if(this.trackingEnabled) {
            this.tracker = new BidTracker("AmazonAPS");
            this.tracker.setTimeout(String.valueOf(this.timeoutMs));
        }
        // The timeout handler exists only after a configuration has been read.
        this.initTimeoutHandler();
    }

    /**
     * stop the timeout task
     */
    private void cancelTimeout(){
        if(this.timeoutHandler!=null) {
            this.timeoutHandler.removeCallbacks(this.timeoutRunnable);
            // Cleared so a later scheduleTimeout or cancelTimeout does nothing.
            this.timeoutHandler = null;
            this.timeoutRunnable = null;
        }
    }

    /**
     * load the banner ad
     */
    private void requestBanner(){
        // slotSize must be "WIDTHxHEIGHT": "320x50" gives 320 and 50, and spaces around each part
        // are trimmed.
        DTBAdSize size;
        try {
            String[] slotDims = slotSize.split("x");
            size = new DTBAdSize(Integer.parseInt(slotDims[0].trim()), Integer.parseInt(slotDims[1].trim()), slotUuid);
        }
        catch (NullPointerException | NumberFormatException | ArrayIndexOutOfBoundsException e) {
            this.failAd(null,"Banner SlotSize invalid");
            return;
        }

        DTBAdRequest adLoader = new DTBAdRequest();
        adLoader.setSizes(size);

        adLoader.loadAd(createCallback());
    }

    /**
     * load the interstitial ad
     */
    private void requestInterstitial(){
        DTBAdRequest adLoader = new DTBAdRequest();
        DTBAdSize size = new DTBAdSize.DTBInterstitialAdSize(slotUuid);
        adLoader.setSizes(size);

        adLoader.loadAd(createCallback());
    }

    /**
     * Return the amazon bidding request callback
     *
     * @return the amazon bidding request callback
     */
    private DTBAdCallback createCallback(){
        return new DTBAdCallback(){

            @Override
            public void onFailure(AdError adError) {
                failAd(adError, adError != null ? adError.getMessage() : "NULL");
            }

            @Override
            public void onSuccess(DTBAdResponse dtbAdResponse) {
                Logger.debug("Bluestack Bidding","Amazon - Load - End Task In "+(System.currentTimeMillis()-startTime));
                if(trackingEnabled){
                    if(tracker!=null) {
                        tracker.setStatus("1");
                    }
                }
                // The timeout is cancelled and pending cleared before the params are read, so a
                // parse failure below is reported through failAd, not through the timeout.
                cancelTimeout();
                pending = false;

                HashMap<String, String> adsParams;
                try{
                    // A null response yields an empty map rather than a failure.
                    adsParams = new HashMap<>();
                    if(dtbAdResponse != null){
                        adsParams = dtbAdResponse.getDefaultVideoAdsRequestCustomParams();
                    }
                }
                catch(Exception exception){
                    // This replaces the status "1" set above with "2".
                    failAd(new AdError(AdError.ErrorCode.NO_FILL, "ErrparseAmazonRequestParameters"), "Err parseAmazonRequestParameters");
                    return;
                }
                if(listener!=null)
                    listener.loadAmazon(dtbAdResponse, placementId, tracker);
                listener = null;
            }
        };
    }

    private boolean isConfigured(){
        // Requires the network to be enabled and a non-empty appKey; it is checked again at each
        // load.
        return AdUtils.hasVendorConsent(context, "Amazon Publisher Services") && appKey != null && !appKey.isEmpty();
    }

    //////// EXPOSE FUNCTIONS ////////
    // Load Banner Bidder
    public void loadBanner(MNGPreference currentPreferences) {
        // Restarted here so logged durations measure from this load, not from construction.
        startTime = System.currentTimeMillis();
        if(this.isConfigured()){
            //start timeout task
            this.scheduleTimeout();

            // Scheduled before the request so a slow SDK answer is cut off after timeoutMs.
            this.applyGeoLocation(currentPreferences);

            this.requestBanner();
        }
        else{
            this.failAd(null,"Banner AdUnit NULL");
        }
    }

    // define the debug level of the amazon sdk
    public void setLogging(boolean loggingMode) {
        AdRegistration.enableLogging(loggingMode);
    }

    // Load Interstitial Bidder
    public void loadInterstitial(MNGPreference currentPreferences) {
        startTime = System.currentTimeMillis();
        if(this.isConfigured()) {
            //start timeout task
            this.scheduleTimeout();

            this.applyGeoLocation(currentPreferences);

            this.requestInterstitial();
        }
        else{
            this.failAd(null,"Interstitial AdUnit NULL");
        }
    }

}
