package com.dravolin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlarmManager;
import android.app.Application;
import android.content.SharedPreferences;
import android.location.LocationManager;
import android.preference.PreferenceManager;

import com.dravolin.consent.TcfDecoderTest;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DravoLinTest {

    private Application app;
    private SharedPreferences prefs;

    @Before
    public void locationAllowed() {
        app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        prefs = PreferenceManager.getDefaultSharedPreferences(app);
    }

    private int locationRequests() {
        return shadowOf(app.getSystemService(LocationManager.class)).getLocationUpdatePendingIntents().size();
    }

    @Test
    public void tcfV2ConsentStartsOrStopsTheLocationCollection() {
        prefs.edit().putString("IABTCF_TCString", "CP-consent").putString("IABTCF_SpecialFeaturesOptIns", "11")
                .putString("IABTCF_PurposeConsents", "1100").commit();

        DravoLin.configure(app, "public-location-01", 2).start();
        assertEquals(1, locationRequests());
        assertNotNull(shadowOf(app.getSystemService(AlarmManager.class)).peekNextScheduledAlarm());

        prefs.edit().putString("IABTCF_SpecialFeaturesOptIns", "10").putString("IABTCF_TCString", "CP-refused").commit();
        assertEquals(0, locationRequests());
        assertNull(shadowOf(app.getSystemService(AlarmManager.class)).peekNextScheduledAlarm());
    }

    @Test
    public void tcfV1ConsentNeedsTwoPublisherPurposesUnderTheStrictFlag() {
        String onePurpose = TcfDecoderTest.consentString("1" + TcfDecoderTest.bits(0, 23), TcfDecoderTest.bits(1, 16) + "01");
        String twoPurposes = TcfDecoderTest.consentString("11" + TcfDecoderTest.bits(0, 22), TcfDecoderTest.bits(1, 16) + "01");
        prefs.edit().putString("IABConsent_ConsentString", onePurpose).putString("Madvertise_ConsentString", onePurpose).commit();

        DravoLin.configure(app, "public-location-01", 3).start();
        assertEquals(0, locationRequests());

        String otherIabString = TcfDecoderTest.consentString("1" + TcfDecoderTest.bits(0, 23), TcfDecoderTest.bits(2, 16) + "011");
        prefs.edit().putString("Madvertise_ConsentString", twoPurposes).putString("IABConsent_ConsentString", otherIabString).commit();
        assertEquals(1, locationRequests());
    }
}
