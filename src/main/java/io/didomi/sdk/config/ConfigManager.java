/*
 * Loads and holds the SDK configuration in one fixed sequence run by loadConfiguration. First
 * comes the remote config JSON, taken from a developer-supplied string, from a URL built by
 * ContextHelper, or from local storage only. Then comes the bundled master config asset, then the
 * IAB vendor list, which is fetched remotely or read from assets and parsed as version 1 or 2.
 * Each step reads fields set by earlier ones: the IAB version comes from remoteConfig, and
 * vendor-list processing needs masterConfig, iabState and themeConfig. Configs already loaded are
 * reused instead of fetched again, and the getters return null until loading has run.
 */
package io.didomi.sdk.config;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import io.didomi.sdk.ContextHelper;
import io.didomi.sdk.Log2;
import io.didomi.sdk.Vendor;
import io.didomi.sdk.model.VendorTcfV1;
import io.didomi.sdk.model.VendorTcfV2;
import io.didomi.sdk.remote.GSONInterfaceAdapter;
import io.didomi.sdk.remote.RemoteFetcher;
import io.didomi.sdk.remote.RemoteRequest;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.concurrent.TimeUnit;

public class ConfigManager {

    /**
     * Package-visible, so code in this package can set it. loadRemoteConfig reuses any non-null
     * value instead of fetching, and only reapplies the default-URL flag to it.
     */
    RemoteConfig remoteConfig;
    private RemoteFetcher remoteFetcher;
    ConsentConfig masterConfig;
    VendorList iabConfig;

    /**
     * URL used to download the configuration
     */
    private String baseUrl;
    private String configPath;

    /**
     * Local file name which contains the configuration
     */
    private String configFileName;

    /**
     * Local JSON configuration provided by the developer
     */
    private String configJson;

    /**
     * Local configuration flag
     */
    private Boolean useLocalConfig;

    /**
     * Like iabState, this is recreated on every loadConfiguration call, unlike the configs above,
     * before loadIabConfig uses it to process the vendor list.
     */
    VendorListProcessor themeConfig;

    /**
     * 604800 seconds; passed as the cache duration of the IAB vendor list request.
     */
    private static final int cacheDurationSeconds = (int) TimeUnit.DAYS.toSeconds(7); // 7 days

    IdMapper iabState;

    /**
     * True only when the last fetch used the URL built from baseUrl and configPath. It is copied
     * into IabConfig.defaultEnabled, which gates IabConfig.isEnabled.
     */
    private boolean usingDefaultUrl = false;

    private ContextHelper urlBuilder;

    public ConfigManager(RemoteFetcher remoteFetcher,
                         ContextHelper urlBuilder,
                         String baseUrl,
                         @Nullable String configFileName,
                         @Nullable String configJson,
                         @Nullable String path,
                         Boolean useLocalConfig,
                         String configPath) {

        this.remoteFetcher = remoteFetcher;
        this.urlBuilder = urlBuilder;
        this.baseUrl = baseUrl;
        // Falls back to the default file name when none is given; the name is handed to every
        // remote config request.
        this.configFileName = (configFileName != null) ? configFileName : "didomi_config.json";
        this.configJson = configJson;
        this.useLocalConfig = useLocalConfig;
        this.configPath = configPath;
    }

    /**
     * Returns the cached master config if present. Otherwise both branches read the same asset and
     * differ only in the concrete ConsentConfig class.
     */
    private ConsentConfig loadMasterConfig(Application application, boolean useIabV2) throws Exception {
        ConsentConfig masterConfig = this.masterConfig;
        if (masterConfig != null) {
            return masterConfig;
        }
        if (useIabV2) {
            return loadMasterConfigV2(application);
        } else {
            return loadMasterConfigV1(application);
        }
    }

    /**
     * Load asset from a file
     *
     * @param application the application
     * @param name        the file name
     * @return the file content
     * @throws Exception if the file cannot be read
     */
    @Nullable
    public static String readAssetFile(Application application, @NonNull String name) throws Exception {

        BufferedReader reader = null;
        String file = "";
        String line;
        try {
            InputStream stream = application.getAssets().open(name);
            reader = new BufferedReader(new InputStreamReader(stream));
            // Lines are joined without separators, so line breaks in the asset are dropped. An
            // empty asset yields an empty string.
            while ((line = reader.readLine()) != null) {
                file += line;
            }
            return file;
        } catch (IOException e) {
            Log2.error("Unable to read the configuration file", e);
            // The IOException is logged with its cause, but the thrown Exception carries only the
            // message.
            throw new Exception("Unable to read the configuration file");
        } finally {
            // Closing in finally runs on success and on failure. A close error is only logged, so
            // it cannot replace the result or the original exception.
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                    Log2.error("Unable to close the stream reader for the configuration file", e);
                }
            }
        }
    }

    private ConsentConfig loadMasterConfigV1(Application application) throws Exception {

        Gson gson = new GsonBuilder()
                .registerTypeAdapter(ConsentConfig.class, new GSONInterfaceAdapter<>(ConsentConfigV1.class))
                .registerTypeAdapter(Vendor.class, new GSONInterfaceAdapter<>(VendorTcfV1.class))
                .create();
        return gson.fromJson(readAssetFile(application, "didomi_master_config.json"), ConsentConfigV1.class);
    }

    private ConsentConfig loadMasterConfigV2(Application application) throws Exception {

        // Same as the V1 loader except that ConsentConfig maps to ConsentConfigV2; vendors still
        // deserialize as VendorTcfV1.
        Gson gson = new GsonBuilder()
                .registerTypeAdapter(ConsentConfig.class, new GSONInterfaceAdapter<>(ConsentConfigV2.class))
                .registerTypeAdapter(Vendor.class, new GSONInterfaceAdapter<>(VendorTcfV1.class))
                .create();

        return gson.fromJson(readAssetFile(application, "didomi_master_config.json"), ConsentConfigV2.class);
    }

    /**
     * Load the configuration for the SDK
     *
     * @param application the application
     * @throws Exception if an error occurred while downloading the configuration or parsing it
     */
    public void loadConfiguration(Application application) throws Exception {
        // Any failure in the sequence is logged and rethrown as a plain Exception without the
        // original cause, including a null remote config reaching isIabVersion2Enabled. Fields
        // assigned before the failure keep their new values.
        try {
            remoteConfig = loadRemoteConfig();
            iabState = new IdMapper();
            themeConfig = new VendorListProcessor();
            // Decided after remoteConfig is set, because it reads it; a missing version or any
            // version other than 2 selects the V1 path.
            boolean useIabV2 = isIabVersion2Enabled();
            masterConfig = loadMasterConfig(application, useIabV2);
            iabConfig = loadIabConfig(application, useIabV2);
        } catch (Exception e) {
            Log2.error("Unable to load the configuration for the Didomi SDK", e);
            throw new Exception("Unable to load the configuration for the Didomi SDK");
        }
    }

    public boolean isIabVersion2Enabled() {
        // getApp, getVendors and getIab create defaults, so only a null remoteConfig throws here.
        // A default IabConfig has no version and returns false for both 1 and 2.
        return getRemoteConfig().getApp().getVendors().getIab().isVersion(2);
    }

    public boolean isIabVersion1Enabled() {
        return getRemoteConfig().getApp().getVendors().getIab().isVersion(1);
    }

    public boolean isTestDownloadGvlEnabled() {
        return getRemoteConfig().getApp().getVendors().getIab().isTestDownloadGVL();
    }

    public RemoteConfig getRemoteConfig() {
        return remoteConfig;
    }

    public VendorList getIabConfig() {
        return iabConfig;
    }

    public ConsentConfig getMasterConfig() {
        return masterConfig;
    }

    public String getBaseUrl() {
        return baseUrl;
    }

    private VendorList loadIabConfig(Application application, boolean useIabV2) throws Exception {

        // Downloads only when no vendor list is cached; otherwise the JSON stays null and the
        // cached list is reused. The arguments pick the version path segment and the cache file
        // names: useIabV2 true gives "v2", "didomi_iab_config_v2" and "didomi_iab_config_v2.json".
        String iabConfigJson = this.iabConfig == null ?
                downloadIabVendors(
                        application,
                        useIabV2 ? "v2" : "v1",
                        useIabV2 ? "didomi_iab_config_v2" : "didomi_iab_config",
                        useIabV2 ? "didomi_iab_config_v2.json" : "didomi_iab_config.json") : null;

        VendorList iabConfig;
        if (useIabV2) {
            iabConfig = this.iabConfig != null ? this.iabConfig : parseIabConfigV2(iabConfigJson);

        } else {
            iabConfig = this.iabConfig != null ? this.iabConfig : parseIabConfigV1(iabConfigJson);
        }

        // Runs on fresh and reused lists alike, and needs masterConfig and iabState to have been
        // assigned earlier in loadConfiguration.
        themeConfig.processVendorList(masterConfig, iabState, iabConfig);
        return iabConfig;
    }

    private VendorList parseIabConfigV2(String iabConfigJson) {

        Gson gson = new GsonBuilder()
                .registerTypeAdapter(Vendor.class, new GSONInterfaceAdapter<>(VendorTcfV2.class))
                .create();
        return gson.fromJson(iabConfigJson, VendorListV2.class);
    }

    /**
     * Fetches the list remotely only when testDownloadGVL is set; otherwise it reads the bundled
     * asset named by iabCacheFileName. The URL cache name is used only on the remote path.
     */
    private String downloadIabVendors(Application application, String iabVersion, String iabUrlCacheFileName, String iabCacheFileName) throws Exception {
        final String iabVendorListJson;

        if (isTestDownloadGvlEnabled()) {
            boolean shouldClearCache = remoteConfig.getApp().getVendors().getIab().isRequireUpdatedGVL();
            // The configured timeout times 1000: updateGVLTimeout 5 gives 5000, and an absent
            // value gives 0.
            int timeoutSeconds = remoteConfig.getApp().getVendors().getIab().getUpdateGVLTimeout() * 1000;

            // With requireUpdatedGVL set, no fallback cache file is passed, and the last flag is
            // true only when the timeout is also 0.
            RemoteRequest remoteRequest = new RemoteRequest(urlBuilder.getVendorListUrl(iabVersion), true,
                    iabUrlCacheFileName, cacheDurationSeconds, shouldClearCache ? null : iabCacheFileName, false,
                    timeoutSeconds, timeoutSeconds == 0 && shouldClearCache);

            iabVendorListJson = remoteFetcher.fetch(remoteRequest);

        } else {
            iabVendorListJson = readAssetFile(application, iabCacheFileName);
        }

        // A null fetch result is the only null case here, since readAssetFile throws instead of
        // returning null on a read failure.
        if (iabVendorListJson == null) {
            Log2.error("Unable to download the IAB vendors list");
            throw new Exception("Unable to download the IAB vendors list");
        }
        return iabVendorListJson;
    }

    private VendorList parseIabConfigV1(String iabConfigJson) {
        Gson gson = new GsonBuilder()
                .registerTypeAdapter(Vendor.class, new GSONInterfaceAdapter<>(VendorTcfV1.class))
                .create();
        VendorListV1 vendorList = gson.fromJson(iabConfigJson, VendorListV1.class);
        // Only the V1 parse builds lookup maps; the V2 path returns the parsed list as is.
        themeConfig.buildLookupMaps(vendorList);
        return vendorList;
    }

    /**
     * Writes the flag into the IabConfig, which getIab creates if absent, so a non-null config
     * always has a target.
     */
    private void applyUsingDefaultUrl(RemoteConfig remoteConfig) {
        if (remoteConfig != null) {
            remoteConfig.getApp().getVendors().getIab().defaultEnabled = usingDefaultUrl;
        }
    }

    private RemoteConfig loadRemoteConfig() {

        RemoteConfig remoteConfig = this.remoteConfig;

        // A reused config gets the flag from the previous fetch, since usingDefaultUrl is only
        // reset below when fetching.
        if (remoteConfig != null) {
            applyUsingDefaultUrl(remoteConfig);
            return remoteConfig;
        }

        // Reset first so that only the URL branch sets it.
        usingDefaultUrl = false;

        RemoteRequest remoteRequest;

        // First check if there is a configJson provided by developers
        if (configJson != null) {
            // The developer's JSON is passed where the other branches pass the URL or null. All
            // three requests share the same cache file name, the value 3600 and configFileName.
            remoteRequest =
                    new RemoteRequest(configJson, true, "didomi_config_cache.json", 3600, configFileName);

        } else if (!useLocalConfig) {
            // Reached only without configJson. useLocalConfig is unboxed here, so it must be
            // non-null on this path. This is the only branch that marks the default URL as used.
            String urlString = urlBuilder.getConfigUrl(baseUrl, configPath);

            remoteRequest =
                    new RemoteRequest(urlString, true, "didomi_config_cache.json", 3600, configFileName);

            usingDefaultUrl = true;

        } else {
            // Local-only case: passes no URL and false as the second argument, leaving only the
            // cache and configFileName names in the request.
            remoteRequest =
                    new RemoteRequest(null, false, "didomi_config_cache.json", 3600, configFileName);
        }

        // Vendors inside the remote config, such as custom vendors, deserialize as VendorTcfV1.
        final GsonBuilder builder = new GsonBuilder();
        builder.registerTypeAdapter(Vendor.class, new GSONInterfaceAdapter<>(VendorTcfV1.class));
        Gson gson = builder.create();

        // Gson returns null for a null fetch result. applyUsingDefaultUrl tolerates that, and
        // loadConfiguration then fails at isIabVersion2Enabled.
        remoteConfig = gson.fromJson(remoteFetcher.fetch(remoteRequest), RemoteConfig.class);

        applyUsingDefaultUrl(remoteConfig);

        return remoteConfig;
    }

}
