/*
 * Holds the second configuration format, which reads purposes from the "purposesV2" key and also
 * keeps a "specialFeatures" list. All collections start empty and the getters hand out the stored
 * instances directly. IdMapper builds its purpose lookups from getPurposes(), so this key decides
 * which ids vendor lists are mapped against.
 */
package io.didomi.sdk.config;

import com.google.gson.annotations.SerializedName;

import io.didomi.sdk.Purpose;
import io.didomi.sdk.Vendor;
import io.didomi.sdk.model.SpecialFeature;

import java.util.ArrayList;
import java.util.Collection;

public class ConsentConfigV2 implements ConsentConfig {
    @SerializedName("vendors")
    Collection<Vendor> vendors = new ArrayList<>();

    @SerializedName("purposesV2")
    Collection<Purpose> purposes = new ArrayList<>();

    @SerializedName("specialFeatures")
    Collection<SpecialFeature> specialFeatures = new ArrayList<>();

    @SerializedName("gdprCountryCodes")
    public Collection<String> gdprCountryCodes = new ArrayList<>();

    @SerializedName("languages")
    public Languages languages = new Languages();

    @Override
    public Collection<Purpose> getPurposes() {
        return purposes;
    }

    @Override
    public Collection<Vendor> getVendors() {
        return vendors;
    }

    @Override
    public Collection<SpecialFeature> getSpecialFeatures() {
        return specialFeatures;
    }

    @Override
    public Languages getLanguages() {
        return languages;
    }

    @Override
    public Collection<String> getCountryCodes() {
        return gdprCountryCodes;
    }
}
