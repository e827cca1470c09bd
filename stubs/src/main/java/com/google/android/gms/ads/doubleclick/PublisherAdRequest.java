/*
 * Stand-in for Google Mobile Ads (com.google.android.gms.ads, with DFP and custom events): an ad view
 * hands its request to the custom event class that a local mediation setting names for its ad unit
 * (stubs/src/main/resources/gma_mediation.json), as mediation would, and shows what that class loads.
 */
package com.google.android.gms.ads.doubleclick;

import android.location.Location;
import android.os.Bundle;

import com.google.android.gms.ads.mediation.MediationAdRequest;
import com.google.android.gms.ads.mediation.admob.AdMobExtras;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public final class PublisherAdRequest implements MediationAdRequest {
    public static final int GENDER_UNKNOWN = 0;
    public static final int GENDER_MALE = 1;
    public static final int GENDER_FEMALE = 2;

    private final Map<Class<?>, Bundle> customEventExtras;
    private final Bundle customTargeting;
    private final Location location;
    private final AdMobExtras networkExtras;

    private PublisherAdRequest(Builder builder) {
        customEventExtras = builder.customEventExtras;
        customTargeting = builder.customTargeting;
        location = builder.location;
        networkExtras = builder.networkExtras;
    }

    public Bundle getCustomEventExtrasBundle(Class<?> customEventClass) {
        return customEventExtras.get(customEventClass);
    }

    public Bundle getCustomTargeting() {
        return customTargeting;
    }

    public AdMobExtras getNetworkExtras() {
        return networkExtras;
    }

    @Override
    public Location getLocation() {
        return location;
    }

    /** The custom targeting values, as the keywords of the request. */
    @Override
    public Set<String> getKeywords() {
        Set<String> keywords = new HashSet<>();
        for (String key : customTargeting.keySet()) {
            keywords.add(key + "=" + customTargeting.getString(key));
        }
        return keywords;
    }

    public static final class Builder {
        private final Map<Class<?>, Bundle> customEventExtras = new HashMap<>();
        private final Bundle customTargeting = new Bundle();
        private Location location;
        private AdMobExtras networkExtras;

        public Builder addCustomEventExtrasBundle(Class<?> customEventClass, Bundle extras) {
            customEventExtras.put(customEventClass, extras);
            return this;
        }

        public Builder addCustomTargeting(String key, String value) {
            customTargeting.putString(key, value);
            return this;
        }

        public Builder addNetworkExtras(AdMobExtras extras) {
            networkExtras = extras;
            return this;
        }

        public Builder setContentUrl(String contentUrl) {
            return this;
        }

        public Builder addKeyword(String keyword) {
            return this;
        }

        public Builder setBirthday(java.util.Date birthday) {
            return this;
        }

        public Builder setGender(int gender) {
            return this;
        }

        public Builder addNetworkExtrasBundle(Class<?> network, Bundle extras) {
            return this;
        }

        public Builder setLocation(Location location) {
            this.location = location;
            return this;
        }

        public PublisherAdRequest build() {
            return new PublisherAdRequest(this);
        }
    }
}
