package tv.sync.syncdisplay.idfa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import tv.sync.syncdisplay.Options;
import tv.sync.syncdisplay.iab.IABConsentImpl;
import tv.sync.syncdisplay.iab.IABConsentObserver;

@RunWith(RobolectricTestRunner.class)
public class IdfaManagerTest {

    private static final String ZERO = "00000000-0000-0000-0000-000000000000";

    /** The vendor bits of the IAB v1 keys, with the SDK's vendor (197) consenting or not. */
    private static String vendors(char sdk) {
        StringBuilder bits = new StringBuilder();
        for (int i = 0; i < 200; i++) {
            bits.append(i == 197 ? sdk : '1');
        }
        return bits.toString();
    }

    private static void await(List<String> heard, int count) throws InterruptedException {
        for (int i = 0; i < 100 && heard.size() < count; i++) {
            Thread.sleep(20);
        }
    }

    private static boolean advertisingIdAsked() {
        return ShadowLog.getLogsForTag(IdfaEnabled.class.getName()).size() > 0;
    }

    @Test
    public void theStoredConsentDecidesWhetherTheAdvertisingIdIsAskedOrTheZeroIdGiven() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        preferences.edit().putString("IABConsent_ConsentString", "BOtest").putString("IABConsent_ParsedPurposeConsents", "11111")
                .putString("IABConsent_ParsedVendorConsents", vendors('1')).commit();

        // The consent mirror reads the stored keys, and hears their changes.
        IABConsentImpl consent = new IABConsentImpl(context);
        assertEquals("BOtest", consent.getConsent());
        assertTrue(consent.getIdfaAllowed());

        // An app without an advertising id gets the zero id, and none is asked.
        List<String> heard = new CopyOnWriteArrayList<>();
        IdfaManager none = new IdfaManager(context, null, new Options(null, null, null));
        none.subscribe(heard::add);
        none.idfaAllowedChanged(false);
        await(heard, 1);
        assertEquals(ZERO, heard.get(0));
        assertFalse(advertisingIdAsked());

        // With one, the advertising id is asked (the test device has none: the zero id comes);
        // when the user withdraws the SDK vendor's consent, it no longer is.
        IdfaManager manager = new IdfaManager(context, null, new Options("38400000-8cf0-11bd-b23e-10b96e40000d", null, null));
        manager.subscribe(heard::add);
        consent.subscribe(new IABConsentObserver() {
            @Override
            public void idfaAllowedChanged(boolean allowed) {
                manager.idfaAllowedChanged(allowed);
            }

            @Override
            public void consentStringChange(String consentString) {
            }
        });
        heard.clear();
        manager.idfaAllowedChanged(true);
        await(heard, 1);
        assertTrue(advertisingIdAsked());
        ShadowLog.clear();
        heard.clear();
        preferences.edit().putString("IABConsent_ParsedVendorConsents", vendors('0')).commit();
        assertFalse(consent.getIdfaAllowed());
        await(heard, 1);
        assertEquals(List.of(ZERO), heard);
        assertFalse(advertisingIdAsked());
        consent.destroy();
    }
}
