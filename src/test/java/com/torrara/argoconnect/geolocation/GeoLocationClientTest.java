/*
 * Runs GeoLocationClient's fetch against a local geolocation server on port 443 of the loopback
 * address, whose service host is mapped there through the stored DNS records. fetch sets the
 * client's fetchInProgress flag to true, runs fetchGeoLocation on the client's own executor, and
 * waits up to 15 seconds for a result. It then asserts that the flag was cleared, so both tests
 * also check that the flag is reset after success and after failure.
 */
package com.torrara.argoconnect.geolocation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assume.assumeNoException;

import android.app.Application;

import com.torrara.argocommon.context.ContextProvider;
import com.torrara.argoconnect.standin.GeoServerStandIn;
import com.torrara.argopref.preference.dns.DnsPref;
import com.torrara.argopref.provider.ArgoPreferencesProvider;
import com.torrara.argopref.provider.ArgoProviderContract;
import com.torrara.networksuite.standin.LocalTls;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * The home screen's geolocation fetch: the geolocation service is reached through the internal
 * resolver's static records (stored base 22, as the app stores them).
 */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35, application = Application.class)
public class GeoLocationClientTest {

    /**
     * Local geolocation server; countryByAddress maps a client address to the country code it
     * answers with.
     */
    private GeoServerStandIn geo;

    @Before
    public void setUp() throws Exception {
        LocalTls.install();
        ContextProvider.context = RuntimeEnvironment.getApplication();
        Robolectric.setupContentProvider(ArgoPreferencesProvider.class, ArgoProviderContract.getAuthority());
        String records = "{\"records\":{\"geo.example\":[\"127.0.0.1\"]}}";
        // Same encoding as the app's stored records: the JSON's UTF-8 bytes read as an unsigned
        // BigInteger and written in base 22.
        DnsPref.getInstance().saveArgoDnsRecords(new BigInteger(1, records.getBytes(StandardCharsets.UTF_8)).toString(22));
        geo = new GeoServerStandIn();
        try {
            geo.start();
        } catch (Exception e) {
            assumeNoException("127.0.0.1:443 is not free", e);
        }
    }

    @After
    public void tearDown() throws Exception {
        geo.stop();
    }

    private static GeoLocationResult fetch(GeoLocationClient client) throws InterruptedException {
        LinkedBlockingQueue<GeoLocationResult> results = new LinkedBlockingQueue<>();
        // The flag is set first so that the check after the fetch shows fetchGeoLocation cleared
        // it; had it started false, that check would prove nothing.
        client.fetchInProgress.set(true);
        client.executor.execute(() -> client.fetchGeoLocation(results::add));
        // Returns null after 15 seconds with no callback, and the assertion below turns that into
        // a clear failure.
        GeoLocationResult result = results.poll(15, TimeUnit.SECONDS);
        assertTrue("no result", result != null);
        assertFalse(client.fetchInProgress.get());
        return result;
    }

    @Test
    public void fetchReportsTheServiceAnswer() throws Exception {
        // The server answers with a lower-case code for requests from loopback, and the result
        // must carry it upper-cased.
        geo.countryByAddress.put("127.0.0.1", "de");
        GeoLocationResult result = fetch(new GeoLocationClient());
        assertTrue(result.success);
        assertEquals("127.0.0.1", result.response.ip);
        assertEquals("DE", result.response.countryCode);
    }

    @Test
    public void failedFetchIsAnEmptyResult() throws Exception {
        // No country is registered, so there is no usable answer; the client must report success
        // false with a null response, not throw.
        GeoLocationResult result = fetch(new GeoLocationClient());
        assertFalse(result.success);
        assertNull(result.response);
    }
}
