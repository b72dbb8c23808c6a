package com.torrara.argovpn.home;

import static org.junit.Assert.assertEquals;

import com.torrara.argopref.preference.remoteconfig.RemoteConfigPref;
import com.torrara.argovpn.ui.fragment.main.HomeFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The remote config the app fetches on its start, and the home status message that follows the fetch.
 */
@RunWith(RobolectricTestRunner.class)
public class RemoteConfigHomeTest {

    private HomeHost host;

    @Before
    public void setUp() throws Exception {
        host = new HomeHost();
    }

    @After
    public void tearDown() throws Exception {
        host.stop();
    }

    private static String status(HomeFragment home) {
        return home.binding.ipAddressText.getText().toString();
    }

    @Test
    public void startFetchesAndStoresTheConfig() throws Exception {
        host.serve("\"bridge_template\":\"{\\\"port\\\":8443}\",\"falcon_template\":\"{\\\"port\\\":2053}\","
                + "\"server_1\":\"{\\\"server\\\":\\\"a.test\\\",\\\"profile\\\":\\\"global\\\"}\","
                + "\"server_2\":\"{\\\"server\\\":\\\"b.test\\\",\\\"profile\\\":\\\"ir\\\"}\","
                + "\"min_pure_ver\":\"7\",\"profiles\":\"{\\\"profiles\\\":[{\\\"name\\\":\\\"global\\\"},{\\\"name\\\":\\\"ir\\\"}]}\","
                + "\"announcement_1\":\"{\\\"guid\\\":\\\"g1\\\",\\\"title\\\":\\\"Hello\\\",\\\"minVer\\\":1,\\\"maxVer\\\":9999}\","
                + "\"show_landing_page\":\"yes\",\"landing_page_cooldown_minutes\":\"30\","
                + "\"manual_resolver\":\"" + HomeHost.RECORDS_22 + "\"");
        HomeFragment home = host.start();
        System.out.println("STATUS1 " + status(home));
        HomeHost.awaitFetch();
        System.out.println("STATUS2 " + status(home));
        RemoteConfigPref prefs = RemoteConfigPref.getInstance();
        System.out.println(prefs.getBridgeTemplate() + " " + prefs.getFalconTemplate() + " " + prefs.getPublicServers() + " "
                + prefs.getMinSupportedVersion() + " " + prefs.getConnectionProfile() + " " + prefs.getAnnouncements() + " "
                + prefs.shouldShowLandingPage() + " " + prefs.getLandingPageCooldownMin() + " " + host.config.server.getRequestCount());
        host.network(true);
        HomeHost.awaitFetch();
        Thread.sleep(2000);
        HomeHost.idle();
        System.out.println("GEO " + home.binding.cityText.getText() + " / " + home.binding.countryText.getText());
    }
}
