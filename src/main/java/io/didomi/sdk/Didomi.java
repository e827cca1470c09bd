package io.didomi.sdk;

import android.app.Application;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import io.didomi.sdk.config.ConfigManager;
import io.didomi.sdk.config.RemoteConfig;
import io.didomi.sdk.config.VendorList;
import io.didomi.sdk.event.ConsentEvent;
import io.didomi.sdk.event.ErrorEvent;
import io.didomi.sdk.event.EventBus;
import io.didomi.sdk.event.ReadyEvent;
import io.didomi.sdk.exception.DidomiNotReadyException;
import io.didomi.sdk.remote.RemoteFetcher;
import io.didomi.sdk.tcf.ConsentStrategyFactory;
import io.didomi.sdk.tcf.IabConsentStore;
import io.didomi.sdk.tcf2.PublisherRestriction;
import io.didomi.sdk.ui.ConsentViewModelFactory;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The SDK's entry: initialize loads the configuration (remote, with the app's asset as fallback) on
 * a thread of its own, then the SDK is ready (ReadyEvent). The user's choices are kept in the
 * default shared preferences, with the IAB keys of the configured TCF version.
 */
public class Didomi {
    private static final String TOKEN_KEY = "didomi_token";
    /** The stored token's lists, in the order of maps(ConsentToken). */
    private static final String[] TOKEN_MAPS = {"enabledPurposes", "disabledPurposes", "enabledLegitimatePurposes",
            "disabledLegitimatePurposes", "enabledVendors", "disabledVendors", "enabledLegitimateVendors", "disabledLegitimateVendors"};
    private static Didomi instance;

    private final EventBus eventBus = new EventBus();
    private volatile boolean ready;
    private ConfigManager configManager;
    private ConsentRepository consentRepository;
    private DidomiConfig didomiConfig;
    private TranslationProvider translationProvider;
    private ContextHelper contextHelper;
    private IabConsentStore consentStore;
    private SharedPreferences preferences;

    public static synchronized Didomi getInstance() {
        if (instance == null) {
            instance = new Didomi();
        }
        return instance;
    }

    /**
     * Starts the SDK for an app of the consent platform (its API key names its remote
     * configuration); with localConfiguration, the app's asset of that name is read instead.
     */
    public void initialize(final Application application, final String apiKey, final boolean localConfiguration) {
        new Thread(() -> {
            try {
                contextHelper = new ContextHelper();
                ConfigManager manager = new ConfigManager(new RemoteFetcher(application), contextHelper, ContextHelper.BASE_URL,
                        null, null, null, localConfiguration, apiKey + ".json");
                manager.loadConfiguration(application);
                RemoteConfig remoteConfig = manager.getRemoteConfig();
                preferences = PreferenceManager.getDefaultSharedPreferences(application);
                consentRepository = new ConsentRepository(manager);
                List<Purpose> purposes = new ArrayList<>(manager.getMasterConfig().getPurposes());
                purposes.addAll(manager.getMasterConfig().getSpecialFeatures());
                Map<String, Map<String, String>> sdkTexts = new Gson().fromJson(ConfigManager.readAssetFile(application, "didomi_texts.json"),
                        new TypeToken<Map<String, Map<String, String>>>() { }.getType());
                translationProvider = new TranslationProvider(remoteConfig, purposes, remoteConfig.getLanguages().getDefaultLanguage(), sdkTexts);
                didomiConfig = new DidomiConfig(remoteConfig, restoreToken());
                consentStore = ConsentStrategyFactory.create(remoteConfig);
                consentStore.initialize(preferences);
                consentStore.saveSubjectToGdpr(preferences, remoteConfig.getApp().isGdprAppliesGlobally());
                configManager = manager;
                ready = true;
                eventBus.dispatchEvent(new ReadyEvent());
            } catch (Exception e) {
                Log2.error("Unable to initialize the SDK", e);
                eventBus.dispatchEvent(new ErrorEvent(String.valueOf(e.getMessage())));
            }
        }, "didomi-init").start();
    }

    public boolean isReady() {
        return ready;
    }

    public EventBus getEventBus() {
        return eventBus;
    }

    /** Builds the consent screens' view models from the SDK's own parts. */
    public ConsentViewModelFactory getViewModelFactory() throws DidomiNotReadyException {
        checkReady();
        return new ConsentViewModelFactory(configManager, eventBus, consentRepository, translationProvider, didomiConfig, contextHelper);
    }

    private void checkReady() throws DidomiNotReadyException {
        if (!ready) {
            throw new DidomiNotReadyException();
        }
    }

    /**
     * Records the user's choices: purposes enabled or disabled, legitimate interests kept or
     * objected to, vendors agreed or not, and vendors enabled or disabled on legitimate interest;
     * then writes the IAB keys.
     */
    public boolean setUserStatus(Set<Purpose> enabledPurposes, Set<Purpose> disabledPurposes, Set<Purpose> enabledLegitimatePurposes,
                                 Set<Purpose> disabledLegitimatePurposes, Set<Vendor> enabledVendors, Set<Vendor> disabledVendors,
                                 Set<Vendor> enabledLegitimateVendors, Set<Vendor> disabledLegitimateVendors) throws DidomiNotReadyException {
        checkReady();
        ConsentToken token = didomiConfig.getConsentStatus();
        ConsentToken.choose(enabledPurposes, token.getEnabledPurposes(), token.getDisabledPurposes(), Purpose::getId);
        ConsentToken.choose(disabledPurposes, token.getDisabledPurposes(), token.getEnabledPurposes(), Purpose::getId);
        ConsentToken.choose(enabledLegitimatePurposes, token.getEnabledLegitimatePurposes(), token.getDisabledLegitimatePurposes(), Purpose::getId);
        ConsentToken.choose(disabledLegitimatePurposes, token.getDisabledLegitimatePurposes(), token.getEnabledLegitimatePurposes(), Purpose::getId);
        ConsentToken.choose(enabledVendors, token.getEnabledVendors(), token.getDisabledVendors(), Vendor::getId);
        ConsentToken.choose(disabledVendors, token.getDisabledVendors(), token.getEnabledVendors(), Vendor::getId);
        ConsentToken.choose(enabledLegitimateVendors, token.getEnabledLegitimateVendors(), token.getDisabledLegitimateVendors(), Vendor::getId);
        ConsentToken.choose(disabledLegitimateVendors, token.getDisabledLegitimateVendors(), token.getEnabledLegitimateVendors(), Vendor::getId);
        token.setDates(token.getCreated(), new Date());
        saveToken(token);

        VendorList vendorList = configManager.getIabConfig();
        List<PublisherRestriction> restrictions = new ArrayList<>();
        for (RemoteConfig.AppConfig.VendorsConfig.IabConfig.RestrictionConfig restriction
                : configManager.getRemoteConfig().getApp().getVendors().getIab().getRestrictions()) {
            restrictions.add(PublisherRestriction.from(restriction, vendorList));
        }
        consentStore.saveConsent(preferences, vendorList.getMaxVendorId(), vendorList.getVendorListVersion(), token, vendorList,
                restrictions, configManager.getRemoteConfig().getLanguages().getDefaultLanguage().toUpperCase(java.util.Locale.ROOT));
        eventBus.dispatchEvent(new ConsentEvent());
        return true;
    }

    /** The user's choice for a vendor: true agreed, false refused, null not asked yet. */
    public Boolean getVendorConsentStatus(String vendorId) throws DidomiNotReadyException {
        checkReady();
        ConsentToken token = didomiConfig.getConsentStatus();
        if (token.getEnabledVendors().containsKey(vendorId)) {
            return true;
        }
        return token.getDisabledVendors().containsKey(vendorId) ? false : null;
    }

    private void saveToken(ConsentToken token) {
        try {
            JSONObject saved = new JSONObject().put("created", token.getCreated().getTime()).put("updated", token.getUpdated().getTime());
            Map<?, ?>[] maps = maps(token);
            for (int i = 0; i < TOKEN_MAPS.length; i++) {
                saved.put(TOKEN_MAPS[i], new JSONArray(maps[i].keySet()));
            }
            preferences.edit().putString(TOKEN_KEY, saved.toString()).apply();
        } catch (JSONException e) {
            Log2.error("Unable to save the consent", e);
        }
    }

    /** The stored choices, with the purposes and vendors the configuration still has. */
    @SuppressWarnings("unchecked")
    private ConsentToken restoreToken() {
        ConsentToken token = new ConsentToken();
        String stored = preferences.getString(TOKEN_KEY, null);
        if (stored == null) {
            return token;
        }
        try {
            JSONObject saved = new JSONObject(stored);
            token.setDates(new Date(saved.getLong("created")), new Date(saved.getLong("updated")));
            Map<?, ?>[] maps = maps(token);
            for (int i = 0; i < TOKEN_MAPS.length; i++) {
                JSONArray ids = saved.getJSONArray(TOKEN_MAPS[i]);
                for (int j = 0; j < ids.length(); j++) {
                    Object item = i < 4 ? find(consentRepository.getPurposes(), ids.getString(j)) : find(consentRepository.getVendors(), ids.getString(j));
                    if (item != null) {
                        ((Map<String, Object>) maps[i]).put(ids.getString(j), item);
                    }
                }
            }
        } catch (JSONException e) {
            Log2.error("Unable to read the saved consent", e);
        }
        return token;
    }

    private static Map<?, ?>[] maps(ConsentToken token) {
        return new Map<?, ?>[]{token.getEnabledPurposes(), token.getDisabledPurposes(), token.getEnabledLegitimatePurposes(),
                token.getDisabledLegitimatePurposes(), token.getEnabledVendors(), token.getDisabledVendors(),
                token.getEnabledLegitimateVendors(), token.getDisabledLegitimateVendors()};
    }

    private static Object find(Set<?> items, String id) {
        for (Object item : items) {
            if (id.equals(item instanceof Purpose ? ((Purpose) item).getId() : ((Vendor) item).getId())) {
                return item;
            }
        }
        return null;
    }
}
