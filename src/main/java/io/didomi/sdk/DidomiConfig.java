package io.didomi.sdk;

import io.didomi.sdk.config.RemoteConfig;

import java.util.Collection;

/**
 * The user's consent status, and the purposes the app holds essential (not asked).
 */
public class DidomiConfig {
    private final RemoteConfig remoteConfig;
    private final ConsentToken consentStatus;

    public DidomiConfig(RemoteConfig remoteConfig, ConsentToken consentStatus) {
        this.remoteConfig = remoteConfig;
        this.consentStatus = consentStatus;
    }

    public ConsentToken getConsentStatus() {
        return consentStatus;
    }

    public Collection<String> getEssentialPurposes() {
        return remoteConfig.getApp().getEssentialPurposes();
    }
}
