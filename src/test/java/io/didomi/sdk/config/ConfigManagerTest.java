package io.didomi.sdk.config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import io.didomi.sdk.ContextHelper;
import io.didomi.sdk.remote.RemoteFetcher;
import io.didomi.sdk.tcf.ConsentStrategyFactory;
import io.didomi.sdk.tcf.IabDisabledStorage;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubs.server.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class ConfigManagerTest {

    private static ConfigManager load(String configJson, boolean useLocalConfig, String configPath) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ConfigManager manager = new ConfigManager(new RemoteFetcher(app), new ContextHelper(), ContextHelper.BASE_URL, null,
                configJson, null, useLocalConfig, configPath);
        manager.loadConfiguration(app);
        return manager;
    }

    @Test
    public void theRemoteConfigurationIsFetchedOnceAnHourWithTheMasterConfigAndTheVendorListOfItsTcfVersion() throws Exception {
        StandInServer.start();
        ConfigManager manager = load(null, false, "public-tcf2.json");

        assertTrue(manager.getRemoteConfig().getApp().getVendors().getIab().isEnabled());
        assertTrue(manager.isIabVersion2Enabled());
        assertEquals(50, manager.getIabConfig().getVendorListVersion());
        assertEquals(12, manager.getIabConfig().getMaxVendorId());
        // The vendors' IAB purposes are the master configuration's purposes.
        assertEquals(java.util.List.of("cookies", "create_ads_profile"), manager.getIabConfig().getVendors().get("7").getPurposeIds());
        assertEquals(1, manager.getMasterConfig().getSpecialFeatures().size());
        assertTrue(new File(RuntimeEnvironment.getApplication().getFilesDir(), "didomi_config_cache.json").isFile());

        load(null, false, "public-tcf2.json");
        assertEquals(1, StandInServer.received().stream().filter(r -> r.path.equals("/config/public-tcf2.json")).count());
    }

    @Test
    public void givenOrLocalConfigurationsLeaveIabOff() throws Exception {
        ConfigManager given = load("{\"app\":{\"name\":\"Given\",\"vendors\":{\"iab\":{\"version\":1}}}}", false, null);
        assertEquals("Given", given.getRemoteConfig().getApp().getName());
        assertTrue(given.isIabVersion1Enabled());
        assertEquals(180, given.getIabConfig().getVendorListVersion());
        assertEquals(5, given.getMasterConfig().getPurposes().size());
        assertTrue(ConsentStrategyFactory.create(given.getRemoteConfig()) instanceof IabDisabledStorage);

        ConfigManager local = load(null, true, null);
        assertEquals("Public", local.getRemoteConfig().getApp().getName());
        assertFalse(local.getRemoteConfig().getApp().getVendors().getIab().isEnabled());
        assertEquals(4, local.getMasterConfig().getPurposes().size());
    }
}
