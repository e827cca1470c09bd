/*
 * Holds the first configuration format as Gson reads it: purposes come from the "purposes" key and
 * country codes from "gdprCountryCodes". Special features are not read, so the interface default
 * yields an empty list. Every collection starts empty and the getters return the stored instances,
 * so a caller that modifies them changes this object.
 */
package io.didomi.sdk.config;

import com.google.gson.annotations.SerializedName;

import io.didomi.sdk.Purpose;
import io.didomi.sdk.Vendor;

import java.util.ArrayList;
import java.util.Collection;

public class ConsentConfigV1 implements ConsentConfig {

    @SerializedName("vendors")
    Collection<Vendor> vendors = new ArrayList<>();

    @SerializedName("purposes")
    Collection<Purpose> purposes = new ArrayList<>();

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
    public Languages getLanguages() {
        return languages;
    }

    @Override
    public Collection<String> getCountryCodes() {
        return gdprCountryCodes;
    }
}
