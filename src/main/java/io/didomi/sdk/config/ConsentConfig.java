/*
 * Defines the read-only view of a parsed consent configuration that both formats implement, plus
 * purpose id lookups shared by every instance. Interface fields are static, so purposeKeysToValues
 * and purposeValuesToKeys are single process-wide maps that IdMapper fills and reads.
 */
package io.didomi.sdk.config;

import com.google.gson.annotations.SerializedName;

import io.didomi.sdk.Purpose;
import io.didomi.sdk.Vendor;
import io.didomi.sdk.model.SpecialFeature;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public interface ConsentConfig {

    // Purpose id lookups in both directions, filled by IdMapper
    Map<String, String> purposeKeysToValues = new HashMap<>();
    Map<String, String> purposeValuesToKeys = new HashMap<>();

    /**
     * Missing language settings fall back lazily: an absent set becomes an empty set and an absent
     * default becomes "en". Each fallback is stored on first access, so later calls return the
     * same value.
     */
    class Languages {
        @SerializedName("available")
        private Set<String> availableLanguages;
        @SerializedName("default")
        private String defaultLanguage;

        public Set<String> getAvailableLanguages() {
            if (availableLanguages == null) {
                availableLanguages = new HashSet<>();
            }
            return availableLanguages;
        }

        public String getDefaultLanguage() {
            if (defaultLanguage == null) {
                defaultLanguage = "en";
            }
            return defaultLanguage;
        }
    }

    Collection<Purpose> getPurposes();

    Collection<Vendor> getVendors();

    default Collection<SpecialFeature> getSpecialFeatures() {
        return new ArrayList<>();
    }

    Languages getLanguages();

    Collection<String> getCountryCodes();
}
