/*
 * Checks the remote config fetch made when the app starts: the home status during and after the
 * fetch, the values that land in RemoteConfigPref, and that a failed fetch or a fresh cache leave
 * stored values in place. Each test builds a HomeHost, which serves a config for the first URL's
 * host through serve, and stops it in tearDown. The first test holds the server's answer behind a
 * latch, so the in-progress status can be read before the fetch completes.
 */
package com.torrara.argovpn.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.torrara.argopref.preference.remoteconfig.RemoteConfigPref;
import com.torrara.argovpn.R;
import com.torrara.argovpn.ui.fragment.main.HomeFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.Set;
import java.util.concurrent.CountDownLatch;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.RecordedRequest;

/**
 * The remote config the app fetches on its start, and the home status message that follows the fetch.
 */
@RunWith(RobolectricTestRunner.class)
public class RemoteConfigHomeTest {

    /**
     * One public server entry in the global profile; the first test serves it inside server_1, and
     * the failure test stores it directly as the cached server set.
     */
    private static final String SERVER = "{\"server\":\"a.test\",\"profile\":\"global\"}";

    private HomeHost host;

    @Before
    public void setUp() throws Exception {
        host = new HomeHost();
    }

    @After
    public void tearDown() throws Exception {
        if (host != null) {
            host.stop();
        }
    }

    private static String status(HomeFragment home) {
        return HomeHost.views(home).ipAddressText.getText().toString();
    }

    @Test
    public void startFetchesAndStoresTheConfig() throws Exception {
        // Each parameter value is itself a JSON string, so inner quotes are escaped twice: once
        // for the Java literal and once for the served JSON. server_2 belongs to the ir profile,
        // so only SERVER is expected in the global list.
        host.serve("\"bridge_template\":\"{\\\"port\\\":8443}\",\"falcon_template\":\"{\\\"port\\\":2053}\","
                + "\"server_1\":\"" + SERVER.replace("\"", "\\\"") + "\","
                + "\"server_2\":\"{\\\"server\\\":\\\"b.test\\\",\\\"profile\\\":\\\"ir\\\"}\","
                + "\"min_pure_ver\":\"7\",\"profiles\":\"{\\\"profiles\\\":[{\\\"name\\\":\\\"global\\\"},{\\\"name\\\":\\\"ir\\\"}]}\","
                + "\"announcement_1\":\"{\\\"guid\\\":\\\"g1\\\",\\\"title\\\":\\\"Hello\\\",\\\"minVer\\\":1,\\\"maxVer\\\":9999}\","
                + "\"show_landing_page\":\"yes\",\"landing_page_cooldown_minutes\":\"30\","
                + "\"manual_resolver\":\"" + HomeHost.RECORDS_22 + "\"");
        // The stand-in answers once the test has seen the fetch in progress
        CountDownLatch answer = new CountDownLatch(1);
        Dispatcher served = host.config.server.getDispatcher();
        // The new dispatcher wraps the old one: each request waits until the latch opens and is
        // then answered as before, so the fetch stays in progress across start.
        host.config.server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) throws InterruptedException {
                answer.await();
                return served.dispatch(request);
            }
        });

        HomeFragment home = host.start();
        // This is read while the request is still held, so the fetching status must be showing.
        assertEquals(host.app.getString(R.string.status_config_fetching), status(home));
        // Opening the latch releases the held request; awaitFetch then waits for the fetch flag to
        // clear and idles the looper.
        answer.countDown();
        HomeHost.awaitFetch();

        assertEquals(host.app.getString(R.string.status_public_ready), status(home));
        RemoteConfigPref prefs = RemoteConfigPref.getInstance();
        assertEquals("{\"port\":8443}", prefs.getBridgeTemplate());
        assertEquals("{\"port\":2053}", prefs.getFalconTemplate());
        assertEquals(List.of(SERVER), prefs.getPublicServers("global"));
        assertEquals(7, prefs.getMinSupportedVersion());
        assertEquals("ir", prefs.getConnectionProfile("ir").getName());
        assertEquals("g1", prefs.getAnnouncements().get(0).getGuid());
        // The served "yes" reads as true and "30" as a cooldown of 30 minutes.
        assertTrue(prefs.shouldShowLandingPage());
        assertEquals(30, prefs.getLandingPageCooldownMin());
    }

    @Test
    public void failedFetchShowsItAndKeepsTheCachedValues() throws Exception {
        RemoteConfigPref prefs = RemoteConfigPref.getInstance();
        prefs.setBridgeTemplate("{\"port\":1}");
        prefs.savePublicServers(Set.of(SERVER));
        // The server is stopped before start, so the fetch has nothing to reach and fails.
        host.config.stop();

        HomeFragment home = host.start();
        HomeHost.awaitFetch();

        assertEquals(host.app.getString(R.string.status_config_failed), status(home));
        assertEquals("{\"port\":1}", prefs.getBridgeTemplate());
        // The bridge template and server set saved before start are still there after the failed
        // fetch.
        assertEquals(List.of(SERVER), prefs.getPublicServers("global"));
    }

    @Test
    public void freshCacheIsUsedWithoutFetching() throws Exception {
        RemoteConfigPref prefs = RemoteConfigPref.getInstance();
        prefs.saveRemoteConfigCacheData("{\"parameters\":{\"min_pure_ver\":\"9\"}}");
        // A cache time of now makes the cache fresh, so the app takes its parameters from it and
        // sends no request, as the request count of 0 shows.
        prefs.setRemoteConfigCacheTime(System.currentTimeMillis());

        HomeFragment home = host.start();
        HomeHost.awaitFetch();

        assertEquals(9, prefs.getMinSupportedVersion());
        assertEquals(0, host.config.server.getRequestCount());
        // The cached config names no servers
        assertEquals(host.app.getString(R.string.status_public_no_servers), status(home));
    }
}
