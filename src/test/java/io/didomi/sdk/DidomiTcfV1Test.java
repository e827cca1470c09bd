package io.didomi.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.SharedPreferences;
import android.os.Looper;
import android.preference.PreferenceManager;

import com.iab.gdpr.consent.VendorConsent;
import com.iab.gdpr.consent.VendorConsentDecoder;
import com.iabtcf.decoder.TCString;
import com.iabtcf.v2.PublisherRestriction;
import com.iabtcf.v2.RestrictionType;

import io.didomi.sdk.exception.DidomiNotReadyException;
import io.didomi.sdk.purpose.PurposeDetailViewModel;
import io.didomi.sdk.purpose.PurposesViewModel;
import io.didomi.sdk.ui.ConsentViewModelFactory;
import io.didomi.sdk.vendors.VendorsViewModel;
import io.didomi.sdk.viewmodel.NoticeBannerViewModel;

import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubs.server.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class DidomiTcfV1Test {

    @Test
    public void theUsersChoiceIsWrittenAsTheTcfV1KeysAndReadBack() throws Exception {
        StandInServer.start();
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
        preferences.edit().putString("IABTCF_TCString", "left by a TCF v2 CMP").apply();

        // TCF v1: the purposes chosen and the vendors agreed go into the IABConsent_ keys.
        PurposesViewModel v1 = ConsentSdk.start("public-tcf1");
        assertFalse(preferences.contains("IABTCF_TCString"));
        v1.enablePurpose(ConsentSdk.purpose(v1, "cookies"));
        v1.enablePurpose(ConsentSdk.purpose(v1, "ad_delivery"));
        v1.disablePurpose(ConsentSdk.purpose(v1, "advertising_personalization"));
        v1.savePreferences();
        VendorConsent consent = VendorConsentDecoder.fromBase64String(preferences.getString("IABConsent_ConsentString", null));
        assertEquals(Set.of(1, 3), consent.getAllowedPurposeIds());
        assertTrue(consent.isVendorAllowed(7) && consent.isVendorAllowed(12));
        assertEquals("EN", consent.getConsentLanguage());
        assertEquals("10100000000000000000", preferences.getString("IABConsent_ParsedPurposeConsents", null));
        assertEquals(Boolean.TRUE, Didomi.getInstance().getVendorConsentStatus("7"));

    }
}
