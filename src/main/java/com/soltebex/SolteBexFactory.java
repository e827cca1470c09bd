package com.soltebex;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.soltebex.bootstrap.AnalyticsSendThread;
import com.soltebex.bootstrap.ConfigLoader;
import com.soltebex.config.AdConfig;
import com.soltebex.listener.MNGBannerListener;
import com.soltebex.listener.MNGClickListener;
import com.soltebex.listener.MNGInterstitialListener;
import com.soltebex.listener.MNGNativeListener;
import com.soltebex.sdk.perf.listeners.OmidManager;
import com.soltebex.util.AdType;
import com.soltebex.util.DeviceInfo;
import com.soltebex.util.HttpResponse2;
import com.soltebex.util.Logger;
import com.soltebex.util.MNGFrame;
import com.soltebex.util.MNGPreference;
import com.soltebex.util.NetworkConfig;
import com.soltebex.util.PerfSettings;
import com.soltebex.util.SessionRequester;
import com.soltebex.util.analytics.AnalyticsManager;
import com.soltebex.vendor.VendorRegistry;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The SDK's entry point. initialize() loads the app's dispatcher configuration once, then starts the
 * vendors, viewability measurement and analytics. An instance loads the ads of a placement
 * ("appId/placement"): the configuration's "placements" object lists, per placement, its networks in
 * order ({"network": name, "params": {…}}); each is tried until one serves the ad. A network that
 * can't be built, refuses the request, fails or times out hands over to the next. Each attempt is
 * counted for the analytics (status 1 loaded, 2 failed).
 */
public class SolteBexFactory {

    private static final String TAG = "SolteBexFactory";
    private static ConfigLoader configLoader;
    /** Loads asked for while the configuration was loading; they run once it has. */
    private static final List<Runnable> waiting = new ArrayList<>();

    /** The adapter class of each network name of the configuration. */
    private static final Map<String, String> ADAPTERS = new HashMap<>();

    static {
        ADAPTERS.put("mng", "com.soltebex.adapters.MngAdapter");
        ADAPTERS.put("bidding", "com.soltebex.adapters.BluestackBiddingAdapter");
        ADAPTERS.put("google", "com.soltebex.adapters.GoogleAdsAdapter");
        ADAPTERS.put("facebook", "com.soltebex.adapters.FacebookAdapter");
        ADAPTERS.put("mopub", "com.soltebex.adapters.MoPubAdAdapter");
        ADAPTERS.put("flurry", "com.soltebex.adapters.FlurryAdapter");
        ADAPTERS.put("applovin", "com.soltebex.adapters.AppLovinAdapter");
        ADAPTERS.put("adcolony", "com.soltebex.adapters.AdColonyAdapter");
        ADAPTERS.put("smart", "com.soltebex.adapters.SmartAdServerAdapter");
        ADAPTERS.put("ogury", "com.soltebex.adapters.OguryPresageAdapter");
        ADAPTERS.put("sashimi", "com.soltebex.adapters.SashimiAdAdapter");
    }

    /** Asks one adapter for the ad. */
    private interface Request {
        boolean start(AdapterBase adapter);
    }

    private final Context context;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private String placementId;
    private MNGBannerListener bannerListener;
    private MNGInterstitialListener interstitialListener;
    private MNGClickListener clickListener;
    private MNGNativeListener nativeListener;
    private AdType adType;
    private Request request;
    private List<NetworkConfig> networks = new ArrayList<>();
    private int index;
    private AdapterBase adapter;

    /**
     * Loads the dispatcher configuration of an app id; later calls do nothing while a load runs or
     * after one succeeded.
     */
    public static synchronized void initialize(Context context, String appId) {
        if (configLoader != null) {
            return;
        }
        final Context application = context.getApplicationContext();
        // "0": the app holds no configuration that is still valid
        configLoader = new ConfigLoader(application, appId, "0");
        configLoader.load(new ConfigLoader.ConfigLoadListener() {
            @Override
            public void onLoaded(HttpResponse2 response, String configId) {
                PerfSettings settings = new PerfSettings(application);
                settings.setDispatcher(response.getBody());
                Logger.enabled = settings.isDebugEnabled();
                AdConfig.enabled = true;
                VendorRegistry.getInstance().init(application);
                VendorRegistry.getInstance().setDebugMode(settings.isDebugEnabled());
                OmidManager.getInstance().activate(application);
                new AnalyticsSendThread(SessionRequester.getInstance(), new DeviceInfo(), application).start();
                Logger.debug(TAG, "Configuration " + configId + " loaded");
                runWaiting();
            }

            @Override
            public void onFailed(Exception exception) {
                Logger.error(TAG, "Configuration not loaded: " + exception.getMessage());
                synchronized (SolteBexFactory.class) {
                    configLoader = null;
                }
                runWaiting();
            }
        });
    }

    private static void runWaiting() {
        final List<Runnable> loads;
        synchronized (SolteBexFactory.class) {
            loads = new ArrayList<>(waiting);
            waiting.clear();
        }
        new Handler(Looper.getMainLooper()).post(() -> {
            for (Runnable load : loads) {
                load.run();
            }
        });
    }

    public SolteBexFactory(Context context) {
        this.context = context;
    }

    public void setPlacementId(String placementId) {
        this.placementId = placementId;
    }

    public void setBannerListener(MNGBannerListener bannerListener) {
        this.bannerListener = bannerListener;
    }

    public void setInterstitialListener(MNGInterstitialListener interstitialListener) {
        this.interstitialListener = interstitialListener;
    }

    public void setClickListener(MNGClickListener clickListener) {
        this.clickListener = clickListener;
    }

    public void setNativeListener(MNGNativeListener nativeListener) {
        this.nativeListener = nativeListener;
    }

    public void loadBanner(MNGFrame frame) {
        loadBanner(frame, null);
    }

    public void loadBanner(final MNGFrame frame, MNGPreference preference) {
        final MNGPreference given = preference != null ? preference : new MNGPreference();
        load(AdType.SolteBexTypeBanner, adapter -> adapter.createBanner(frame, given));
    }

    public void loadInterstitial(boolean showOnArrival) {
        loadInterstitial(null, showOnArrival);
    }

    public void loadInterstitial(MNGPreference preference, final boolean showOnArrival) {
        final MNGPreference given = preference != null ? preference : new MNGPreference();
        load(AdType.SolteBexTypeInterstitial, adapter -> adapter.createInterstitial(given, showOnArrival));
    }

    public void loadNative() {
        loadNative(null);
    }

    public void loadNative(MNGPreference preference) {
        final MNGPreference given = preference != null ? preference : new MNGPreference();
        load(AdType.SolteBexTypeNative, adapter -> adapter.createNative(given, false));
    }

    public boolean isInterstitialReady() {
        return adapter != null && adType == AdType.SolteBexTypeInterstitial && adapter.isInterstitialReady();
    }

    public boolean displayInterstitial() {
        return isInterstitialReady() && adapter.displayInterstitial();
    }

    public void releaseMemory() {
        if (adapter != null) {
            adapter.releaseMemory();
            adapter = null;
        }
        networks = new ArrayList<>();
    }

    private void load(final AdType type, final Request request) {
        synchronized (SolteBexFactory.class) {
            if (configLoader != null && !configLoader.isFinished()) {
                waiting.add(() -> load(type, request));
                return;
            }
        }
        releaseMemory();
        this.adType = type;
        this.request = request;
        this.networks = placementNetworks();
        this.index = -1;
        tryNext(new Exception("No fill"));
    }

    /** The placement's networks in the stored dispatcher configuration; none when it has none. */
    private List<NetworkConfig> placementNetworks() {
        List<NetworkConfig> found = new ArrayList<>();
        try {
            String dispatcher = new PerfSettings(context).getDispatcher();
            JSONObject placements = dispatcher == null ? null : new JSONObject(dispatcher).optJSONObject("placements");
            JSONArray list = placements == null ? null : placements.optJSONArray(String.valueOf(placementId));
            for (int i = 0; list != null && i < list.length(); i++) {
                found.add(new NetworkConfig(list.getJSONObject(i)));
            }
        } catch (JSONException e) {
            Logger.error(TAG, "Unreadable placements: " + e.getMessage());
        }
        return found;
    }

    private void tryNext(Exception lastError) {
        while (++index < networks.size()) {
            NetworkConfig network = networks.get(index);
            AdapterBase candidate = create(network);
            if (candidate == null) {
                continue;
            }
            adapter = candidate;
            candidate.setAdType(adType);
            candidate.setBannerListener(new BannerRelay(candidate));
            candidate.setInterstitialListener(new InterstitialRelay(candidate));
            candidate.setNativeListener(new NativeRelay(candidate));
            candidate.setClickListener(() -> {
                if (candidate == adapter && clickListener != null) {
                    clickListener.onAdClicked();
                }
            });
            AnalyticsManager.getInstance().setPending(placementId, network.getNetworkName(), index);
            candidate.startTimeout(AdConfig.defaultTimeout * 1000);
            boolean started;
            try {
                started = request.start(candidate);
            } catch (RuntimeException e) {
                Logger.error(TAG, network.getNetworkName() + " failed: " + e);
                started = false;
            }
            if (started) {
                return;
            }
            finished(2);
            candidate.releaseMemory();
            adapter = null;
        }
        fail(lastError);
    }

    /** Counts the current attempt for the analytics. */
    private void finished(int status) {
        AnalyticsManager.getInstance().flushPending(context, placementId, networks.get(index).getNetworkName(), index, status);
    }

    private AdapterBase create(NetworkConfig network) {
        String className = ADAPTERS.get(network.getNetworkName());
        if (className == null) {
            Logger.warn(TAG, "Unknown network " + network.getNetworkName());
            return null;
        }
        try {
            Class<?> adapterClass = Class.forName(className);
            int timeout = AdConfig.defaultTimeout * 1000;
            for (Constructor<?> constructor : adapterClass.getConstructors()) {
                Class<?>[] types = constructor.getParameterTypes();
                if (types.length == 4 && types[0] == HashMap.class) {
                    return (AdapterBase) constructor.newInstance(network.getParams(), context, handler, timeout);
                }
                if (types.length == 4 && types[0] == NetworkConfig.class) {
                    return (AdapterBase) constructor.newInstance(network, context, handler, timeout);
                }
            }
        } catch (ReflectiveOperationException | RuntimeException | LinkageError e) {
            Logger.warn(TAG, network.getNetworkName() + " unavailable: " + e);
        }
        return null;
    }

    /** The current network failed: the next one tries. */
    private void failed(AdapterBase from, Exception error) {
        if (from != adapter) {
            return;
        }
        finished(2);
        from.releaseMemory();
        adapter = null;
        tryNext(error);
    }

    private void fail(Exception error) {
        if (adType == AdType.SolteBexTypeBanner && bannerListener != null) {
            bannerListener.bannerDidFail(error);
        } else if (adType == AdType.SolteBexTypeInterstitial && interstitialListener != null) {
            interstitialListener.interstitialDidFail(error);
        } else if (adType == AdType.SolteBexTypeNative && nativeListener != null) {
            nativeListener.nativeObjectDidFail(error);
        }
    }

    private class BannerRelay implements MNGBannerListener {
        private final AdapterBase from;

        BannerRelay(AdapterBase from) {
            this.from = from;
        }

        @Override
        public void bannerDidLoad(View view, int height) {
            if (from == adapter) {
                finished(1);
                if (bannerListener != null) {
                    bannerListener.bannerDidLoad(view, height);
                }
            }
        }

        @Override
        public void bannerDidFail(Exception exception) {
            failed(from, exception);
        }

        @Override
        public void bannerResize(MNGFrame frame) {
            if (from == adapter && bannerListener != null) {
                bannerListener.bannerResize(frame);
            }
        }
    }

    private class InterstitialRelay implements MNGInterstitialListener {
        private final AdapterBase from;

        InterstitialRelay(AdapterBase from) {
            this.from = from;
        }

        @Override
        public void interstitialDidLoad() {
            if (from == adapter) {
                finished(1);
                if (interstitialListener != null) {
                    interstitialListener.interstitialDidLoad();
                }
            }
        }

        @Override
        public void interstitialDidFail(Exception exception) {
            failed(from, exception);
        }

        @Override
        public void interstitialDisappear() {
            if (from == adapter && interstitialListener != null) {
                interstitialListener.interstitialDisappear();
            }
        }
    }

    private class NativeRelay implements MNGNativeListener {
        private final AdapterBase from;

        NativeRelay(AdapterBase from) {
            this.from = from;
        }

        @Override
        public void nativeObjectDidLoad(MNGNativeObject nativeObject) {
            if (from == adapter) {
                finished(1);
                if (nativeListener != null) {
                    nativeListener.nativeObjectDidLoad(nativeObject);
                }
            }
        }

        @Override
        public void nativeObjectDidFail(Exception exception) {
            failed(from, exception);
        }
    }
}
