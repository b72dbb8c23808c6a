/*
 * Runs FalconUtils.fetchServerInfo against a local HTTPS map server bound to port 443 on the
 * loopback address, under Robolectric. setUp installs local TLS trust and gives the active network
 * internet capability, because the fetch checks that first. It also stores DNS records that point
 * the map host at loopback, so the fetch lands on the local server. fetch turns the three
 * callbacks into queue entries, and the tests check the decoded list or the failure marker against
 * the number of requests the server counted.
 */
package com.torrara.argoconnect.falcon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assume.assumeNoException;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;

import com.torrara.argocommon.context.ContextProvider;
import com.torrara.argoconnect.standin.FalconMapStandIn;
import com.torrara.argopref.preference.dns.DnsPref;
import com.torrara.argopref.provider.ArgoPreferencesProvider;
import com.torrara.argopref.provider.ArgoProviderContract;
import com.torrara.networksuite.client.analysis.WebFailureAnalyzer;
import com.torrara.networksuite.standin.LocalTls;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowNetworkCapabilities;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * The falcon map fetch: Base64, bitwise NOT, zlib, JSON; an unanswered fetch fails after its
 * retries.
 */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35, application = Application.class)
public class FalconUtilsTest {

    /**
     * Local map server: tests set publishedJson to what it serves and read
     * server.getRequestCount() afterwards.
     */
    private FalconMapStandIn map;

    @Before
    public void setUp() throws Exception {
        LocalTls.install();
        ContextProvider.context = RuntimeEnvironment.getApplication();
        // An active network with internet access, as fetchServerInfo checks first.
        ConnectivityManager connectivity = (ConnectivityManager) ContextProvider.context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkCapabilities capabilities = ShadowNetworkCapabilities.newInstance();
        shadowOf(capabilities).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
        // The shadow connectivity manager returns these capabilities for the active network;
        // without the internet capability the fetch would end in onNoNetwork.
        shadowOf(connectivity).setNetworkCapabilities(connectivity.getActiveNetwork(), capabilities);
        Robolectric.setupContentProvider(ArgoPreferencesProvider.class, ArgoProviderContract.getAuthority());
        String records = "{\"records\":{\"raw.githubusercontent.com\":[\"127.0.0.1\"]}}";
        // BigInteger(1, bytes) reads the UTF-8 bytes as an unsigned number, so a high first bit
        // can't make it negative. toString(22) writes that number in base 22; for example, a lone
        // byte of value 65 would become "2l", since 65 = 2×22 + 21.
        DnsPref.getInstance().saveArgoDnsRecords(new BigInteger(1, records.getBytes(StandardCharsets.UTF_8)).toString(22));
        map = new FalconMapStandIn();
        try {
            map.start();
        } catch (Exception e) {
            // If the server can't bind its port, the test is skipped instead of failed.
            assumeNoException("127.0.0.1:443 is not free", e);
        }
    }

    @After
    public void tearDown() throws Exception {
        map.stop();
    }

    /**
     * Callbacks may run on another thread, so the queue carries the first result back. poll gives
     * null after 30 seconds, and the caller's assertions then fail.
     */
    private static Object fetch() throws InterruptedException {
        LinkedBlockingQueue<Object> results = new LinkedBlockingQueue<>();
        FalconUtils.getInstance().fetchServerInfo(new FalconUtils.FalconServerInfoFetchCallback() {
            @Override
            public void onSuccess(List<FalconServerInfo> serverInfoList) {
                results.add(serverInfoList);
            }

            @Override
            public void onFailure(WebFailureAnalyzer.FailureReason failureReason) {
                results.add("failed");
            }

            @Override
            public void onNoNetwork() {
                results.add("no network");
            }
        });
        return results.poll(30, TimeUnit.SECONDS);
    }

    @Test
    public void fetchDecodesThePublishedMap() throws Exception {
        // One entry is published, so success must show up as a one-element list carrying this IP
        // and country code.
        map.publishedJson.set("[{\"serverLoad\":42,\"serverIp\":\"198.51.100.20\",\"countryCode\":\"NL\"}]");
        List<FalconServerInfo> servers = (List<FalconServerInfo>) fetch();
        assertEquals(1, servers.size());
        assertEquals("198.51.100.20", servers.get(0).getServerIp());
        assertEquals("NL", servers.get(0).getCountryCode());
        // A single request shows that a successful decode did not trigger any retry.
        assertEquals(1, map.server.getRequestCount());
    }

    @Test
    public void unansweredFetchFailsAfterThreeRetries() throws Exception {
        // With nothing published the fetch ends in onFailure. Four requests are the first attempt
        // plus three retries.
        assertEquals("failed", fetch());
        assertEquals(4, map.server.getRequestCount());
    }
}
