package com.cyratra.android.integration_verifier.testing.tests;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.cyratra.android.Taboola;
import com.cyratra.android.integration_verifier.testing.tests.config.PublisherConfigParams;

/**
 * The session has a publisher, and the publisher configuration given as "publisherConfig" (if any)
 * has its required values.
 */
public class PublisherIdTest extends CheckTest {

    public PublisherIdTest(int id, boolean mandatory) {
        super(id, mandatory);
    }

    @Override
    String check(Context context, Bundle params) {
        String publisherId = Taboola.getTaboolaImpl().getIntegrationVerifier().getSessionData().getPublisherId();
        if (TextUtils.isEmpty(publisherId) || "NotSet".equals(publisherId)) {
            return "No publisher id is set.";
        }
        PublisherConfigParams config = (PublisherConfigParams) params.getSerializable("publisherConfig");
        if (config != null && !config.isValid()) {
            return "Missing publisher configuration values: " + config.getErrors();
        }
        return null;
    }
}
