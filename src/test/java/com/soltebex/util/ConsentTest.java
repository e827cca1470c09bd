package com.soltebex.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import static com.dravolin.consent.TcfDecoderTest.bits;
import static com.dravolin.consent.TcfDecoderTest.consentString;

import android.app.Application;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.soltebex.util.consent.ConsentStringParser;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ConsentTest {

    private static final String PURPOSES_1_3 = "101" + bits(0, 21);

    @Test
    public void theParserGivesTheVendorsOfBitfieldAndRangeStrings() {
        String bitfield = consentString(PURPOSES_1_3, bits(9, 16) + "0" + "010000101");
        // default consent for vendors 1..6 except the ranges 2..3 and 5
        String ranges = consentString(PURPOSES_1_3, bits(6, 16) + "1" + "1" + bits(2, 12)
                + "1" + bits(2, 16) + bits(3, 16) + "0" + bits(5, 16));

        assertEquals(Arrays.asList(2, 7, 9), ConsentStringParser.parse(bitfield).getVendorIds());
        assertEquals(Arrays.asList(1, 4, 6), ConsentStringParser.parse(ranges).getVendorIds());
        // 100 vendors declared, a bitfield of 9 given
        assertNull(ConsentStringParser.parse(consentString(PURPOSES_1_3, bits(100, 16) + "0" + "010000101")));
    }

    @Test
    public void vendorsWorkWithoutGdprOrWithTheirStoredConsent() {
        Application app = RuntimeEnvironment.getApplication();
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app);
        assertTrue(AdUtils.hasVendorConsent(app, "AppLovin"));

        // Facebook (9) consented, AppLovin (5) not; Retency as a vendor of the consent platform
        prefs.edit().putString("IABConsent_SubjectToGDPR", "1")
                .putString("IABConsent_ConsentString", consentString(PURPOSES_1_3, bits(9, 16) + "0" + "000000001"))
                .putString("IABTCF_Madvertise_ExternalVendors", "[{\"name\":\"Retency\"}]").commit();

        assertTrue(AdUtils.hasVendorConsent(app, "Facebook Audience Network"));
        assertFalse(AdUtils.hasVendorConsent(app, "AppLovin"));
        assertTrue(AdUtils.hasVendorConsent(app, "Retency"));
        assertFalse(AdUtils.hasVendorConsent(app, "AdColony"));
    }
}
