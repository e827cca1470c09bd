package io.didomi.sdk;

import io.didomi.sdk.config.ConfigManager;
import io.didomi.sdk.config.RemoteConfig;
import io.didomi.sdk.model.TcfItem;

import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

/**
 * The purposes and vendors the user is asked about: the vendor list's vendors that the app's
 * configuration takes (all, or those included, less those excluded) with its own vendors, and the
 * purposes and special features they use, for consent or legitimate interest.
 */
public class ConsentRepository {
    private final ConfigManager configManager;
    private final Map<String, Purpose> purposes = new LinkedHashMap<>();
    private final Map<String, Vendor> vendors = new LinkedHashMap<>();

    public ConsentRepository(ConfigManager configManager) {
        this.configManager = configManager;
        refreshVendors();
        refreshPurposes();
    }

    public void refreshVendors() {
        vendors.clear();
        RemoteConfig.AppConfig.VendorsConfig config = configManager.getRemoteConfig().getApp().getVendors();
        RemoteConfig.AppConfig.VendorsConfig.IabConfig iab = config.getIab();
        for (Vendor vendor : configManager.getIabConfig().getVendors().values()) {
            if ((iab.isAll() || iab.getInclude().contains(vendor.getId())) && !iab.getExclude().contains(vendor.getId())) {
                vendors.put(vendor.getId(), vendor);
            }
        }
        for (Vendor vendor : config.getCustomVendors()) {
            vendors.put(vendor.getId(), vendor);
        }
    }

    public void refreshPurposes() {
        purposes.clear();
        Set<String> used = new HashSet<>();
        for (Vendor vendor : vendors.values()) {
            used.addAll(vendor.getPurposeIds());
            used.addAll(vendor.getLegIntPurposeIds());
            used.addAll(vendor.getSpecialFeatures());
        }
        for (Purpose purpose : configManager.getMasterConfig().getPurposes()) {
            if (used.contains(purpose.getId()) && !configManager.getRemoteConfig().getApp().getEssentialPurposes().contains(purpose.getId())) {
                purposes.put(purpose.getId(), purpose);
            }
        }
        for (Purpose feature : configManager.getMasterConfig().getSpecialFeatures()) {
            if (used.contains(feature.getIabId())) {
                purposes.put(feature.getId(), feature);
            }
        }
    }

    public Set<Purpose> getPurposes() {
        return new HashSet<>(purposes.values());
    }

    /** The purposes that a vendor asks consent for, and the special features. */
    public Set<Purpose> getConsentPurposes() {
        Set<Purpose> consent = new HashSet<>();
        for (Vendor vendor : vendors.values()) {
            for (String id : vendor.getPurposeIds()) {
                if (purposes.containsKey(id)) {
                    consent.add(purposes.get(id));
                }
            }
        }
        for (Purpose purpose : purposes.values()) {
            if (purpose.isSpecialFeature()) {
                consent.add(purpose);
            }
        }
        return consent;
    }

    public Set<Purpose> getLegitimateInterestPurposes() {
        Set<Purpose> legitimate = new HashSet<>();
        for (Vendor vendor : vendors.values()) {
            for (String id : vendor.getLegIntPurposeIds()) {
                if (purposes.containsKey(id)) {
                    legitimate.add(purposes.get(id));
                }
            }
        }
        return legitimate;
    }

    public Set<Vendor> getVendors() {
        return new HashSet<>(vendors.values());
    }

    public Set<Vendor> getConsentVendors() {
        Set<Vendor> consent = new HashSet<>();
        for (Vendor vendor : vendors.values()) {
            if (!vendor.getPurposeIds().isEmpty() || !vendor.getSpecialFeatures().isEmpty()) {
                consent.add(vendor);
            }
        }
        return consent;
    }

    public Set<Vendor> getLegitimateInterestVendors() {
        Set<Vendor> legitimate = new HashSet<>();
        for (Vendor vendor : vendors.values()) {
            if (!vendor.getLegIntPurposeIds().isEmpty()) {
                legitimate.add(vendor);
            }
        }
        return legitimate;
    }

    /** The features and special purposes the vendors use, which need no choice. */
    public Set<TcfItem> getAdditionalDataProcessing() {
        Set<String> features = new HashSet<>();
        Set<String> specialPurposes = new HashSet<>();
        for (Vendor vendor : vendors.values()) {
            features.addAll(vendor.getFeatures());
            specialPurposes.addAll(vendor.getSpecialPurposes());
        }
        Set<TcfItem> items = new HashSet<>();
        for (TcfItem feature : configManager.getIabConfig().getFeatures().values()) {
            if (features.contains(feature.getId())) {
                items.add(feature);
            }
        }
        for (TcfItem purpose : configManager.getIabConfig().getSpecialPurposes().values()) {
            if (specialPurposes.contains(purpose.getId())) {
                items.add(purpose);
            }
        }
        return items;
    }
}
