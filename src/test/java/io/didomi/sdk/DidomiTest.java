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
public class DidomiTest {

    /** The SDK is one instance per process, and its purpose mapping too: TCF v1 has a class of its own. */
    @Test
    public void theUsersChoiceIsWrittenAsTheTcfV2KeysAndReadBack() throws Exception {
        StandInServer.start();
        assertThrows(DidomiNotReadyException.class, () -> Didomi.getInstance().getVendorConsentStatus("7"));
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
        preferences.edit().putString("IABConsent_ConsentString", "left by a TCF v1 CMP").apply();

        // The IABTCF_ keys replace the IABConsent_ ones, with the special feature, legitimate
        // interests and the publisher's restriction.
        PurposesViewModel v2 = ConsentSdk.start("public-tcf2");
        assertFalse(preferences.contains("IABConsent_ConsentString"));
        v2.enablePurpose(ConsentSdk.purpose(v2, "cookies"));
        v2.enablePurpose(ConsentSdk.purpose(v2, "create_ads_profile"));
        v2.enablePurpose(ConsentSdk.purpose(v2, "geolocation_data"));
        v2.disablePurpose(ConsentSdk.purpose(v2, "select_basic_ads"));
        v2.savePreferences();
        TCString tcString = TCString.decode(preferences.getString("IABTCF_TCString", null));
        assertEquals(Set.of(1, 3), ConsentSdk.ints(tcString.getPurposesConsent()));
        assertEquals(Set.of(1), ConsentSdk.ints(tcString.getSpecialFeatureOptIns()));
        assertEquals(Set.of(7, 12), ConsentSdk.ints(tcString.getVendorConsent()));
        assertEquals(Set.of(7), ConsentSdk.ints(tcString.getVendorLegitimateInterest()));
        assertEquals("FR", tcString.getConsentLanguage());
        assertEquals(50, tcString.getVendorListVersion());
        List<PublisherRestriction> restrictions = tcString.getPublisherRestrictions();
        assertEquals(1, restrictions.size());
        assertEquals(2, restrictions.get(0).getPurposeId());
        assertEquals(RestrictionType.REQUIRE_CONSENT, restrictions.get(0).getRestrictionType());
        assertEquals(Set.of(12), ConsentSdk.ints(restrictions.get(0).getVendorIds()));
        assertEquals("100000000000", preferences.getString("IABTCF_SpecialFeaturesOptIns", null));
        assertEquals("101000000000000000000000", preferences.getString("IABTCF_PurposeConsents", null));
        assertEquals(1, preferences.getInt("IABTCF_gdprApplies", -1));
        assertEquals(Boolean.TRUE, Didomi.getInstance().getVendorConsentStatus("12"));
        assertNull(Didomi.getInstance().getVendorConsentStatus("99"));
    }

    @Test
    public void theViewModelFactoryBuildsEachScreensModelWithItsTexts() throws Exception {
        StandInServer.start();
        ConsentSdk.start("public-tcf2");
        ConsentViewModelFactory factory = Didomi.getInstance().getViewModelFactory();

        assertTrue(factory.create(VendorsViewModel.class) != null);
        NoticeBannerViewModel notice = factory.create(NoticeBannerViewModel.class);
        assertEquals("Nous et nos partenaires utilisons des cookies.", notice.getNoticeBannerMessage());
        assertEquals("VOIR NOS PARTENAIRES", notice.getPartnersLinkText().toString());
        // the SDK's own texts, in the configuration's language, where it gives none
        assertEquals("En savoir plus", notice.getLearnMoreText());
        assertEquals("Accepter et fermer", notice.getAgreeCloseText());
        PurposeDetailViewModel detail = factory.create(PurposeDetailViewModel.class);
        assertTrue(detail.isIabEnabled());
        PurposesViewModel purposes = factory.create(PurposesViewModel.class);
        assertEquals("Tout accepter", purposes.getAgreeAllLabel());
        assertEquals("Tout refuser", purposes.getDisagreeAllLabel());
        assertEquals(List.of("Create a personalised ads profile", "Measure ad performance", "Select basic ads",
                        "Store and/or access information on a device", "Use precise geolocation data"),
                purposes.getSortedPurposes(RuntimeEnvironment.getApplication()).stream().map(purposes::getPurposeName)
                        .collect(Collectors.toList()));
    }
}
