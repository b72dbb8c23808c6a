package com.torrara.snowbase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assume.assumeNoException;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.torrara.argopref.preference.remoteconfig.RemoteConfigPref;
import com.torrara.argovpn.viewmodel.RemoteConfigViewModel;
import com.torrara.argovpn.viewmodel.ViewModelCallbacks;
import com.torrara.networksuite.NetTestEnv;
import com.torrara.networksuite.standin.LocalTls;
import com.torrara.snowbase.core.RemoteConfig;
import com.torrara.snowbase.core.state.FetchStatus;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.zip.Deflater;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

/**
 * RemoteConfig fetch -> decode -> RemoteConfigPref. The stand-in for the config hosts is a
 * MockWebServer on 127.0.0.1:443 (the URLs name no port), reached through the internal resolver's
 * records and trusted through the test root.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class RemoteConfigTest {
    /**
     * Each parameter value is itself a JSON string; bridge_template and min_pure_ver are the two
     * read back after a fetch.
     */
    private static final String CONFIG = "{\"parameters\":{"
            + "\"bridge_template\":\"{\\\"port\\\":8443}\","
            + "\"min_pure_ver\":\"7\","
            + "\"server_1\":\"{\\\"server\\\":\\\"a.test\\\"}\","
            + "\"servers_1\":\"{\\\"server\\\":\\\"a.test\\\"}\"}}";

    private MockWebServer server;
    /**
     * volatile because the dispatcher reads it on a server thread, while each test writes it on
     * the test thread.
     */
    private volatile String servedBody;
    private RemoteConfigViewModel viewModel;

    /** The reverse of RemoteConfigDecoder's steps: zlib, reverse, NOT, base64. */
    private static String encode(String json) {
        Deflater deflater = new Deflater();
        deflater.setInput(json.getBytes(StandardCharsets.UTF_8));
        deflater.finish();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[1024];
        while (!deflater.finished()) out.write(buffer, 0, deflater.deflate(buffer));
        byte[] bytes = out.toByteArray();
        byte[] encoded = new byte[bytes.length];
        // Reversal and bitwise NOT happen in one pass: output byte i is the complement of input
        // byte length-1-i, so [a, b, c] becomes [~c, ~b, ~a].
        for (int i = 0; i < bytes.length; i++) encoded[i] = (byte) ~bytes[bytes.length - 1 - i];
        return Base64.getEncoder().encodeToString(encoded);
    }

    @Before
    public void setUp() throws Exception {
        NetTestEnv.setUp();
        // All three config hosts resolve to loopback, and the certificate below lists the same
        // three names, so TLS passes whichever host a fetch uses.
        NetTestEnv.saveInternalRecords("{\"records\":{\"raw.githubusercontent.com\":[\"127.0.0.1\"],"
                + "\"s3.amazonaws.com\":[\"127.0.0.1\"],\"config.example\":[\"127.0.0.1\"]}}");
        SnowbaseSettings.Builder builder = new SnowbaseSettings.Builder();
        builder.enableCache();
        builder.useSingleRetry();
        builder.setShortTimeout();
        builder.enableLongWatchdog();
        builder.applyBaseOptions();
        Snowbase.getInstance().settings = builder.build();
        // A cache time of 0 marks any stored cache as stale, so fetches go to the server unless a
        // test sets a current time.
        RemoteConfigPref.getInstance().setRemoteConfigCacheTime(0);

        server = new MockWebServer();
        server.useHttps(LocalTls.serverSocketFactory("raw.githubusercontent.com", "s3.amazonaws.com", "config.example"), false);
        // Only the first URL's path gets the body and every other path gets a 404, so a request
        // count of 1 shows the fetch stopped after its first success.
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                // Serves the config at the first URL's path only
                if ("/example-user/browse/main/data5.br".equals(request.getPath())) {
                    return new MockResponse().setBody(servedBody);
                }
                return new MockResponse().setResponseCode(404);
            }
        });
        try {
            // Port 443 because the config URLs name no port; if it cannot be bound, the tests are
            // skipped rather than failed.
            server.start(InetAddress.getByName("127.0.0.1"), 443);
        } catch (IOException e) {
            assumeNoException("127.0.0.1:443 is not free", e);
        }
        viewModel = new RemoteConfigViewModel();
        // The fetch status reaches the view model through this holder; tearDown clears it so the
        // singleton keeps no view model from a finished test.
        RemoteConfig.getInstance().viewModelHolder = new ViewModelCallbacks(viewModel);
    }

    @After
    public void tearDown() throws IOException {
        RemoteConfig.getInstance().viewModelHolder = null;
        server.shutdown();
    }

    private FetchStatus fetchAndWait() throws InterruptedException {
        RemoteConfig remoteConfig = RemoteConfig.getInstance();
        remoteConfig.fetch();
        // Polls every 100 ms for at most 300 rounds, about 30 seconds, while fetchInProgress stays
        // true.
        for (int i = 0; i < 300 && remoteConfig.fetchInProgress.get(); i++) Thread.sleep(100);
        assertFalse("fetch did not end", remoteConfig.fetchInProgress.get());
        // idle() runs the tasks waiting on Robolectric's paused main looper, so fetchStatus holds
        // the outcome before it is read.
        shadowOf(Looper.getMainLooper()).idle();
        return viewModel.fetchStatus.getValue();
    }

    @Test
    public void fetchDecodesAndStoresTheConfig() throws Exception {
        servedBody = encode(CONFIG);
        assertEquals(FetchStatus.FETCH_SUCCESS, fetchAndWait());
        RemoteConfigPref prefs = RemoteConfigPref.getInstance();
        assertEquals("{\"port\":8443}", prefs.getBridgeTemplate());
        // The string "7" from min_pure_ver is read back as the int 7.
        assertEquals(7, prefs.getMinSupportedVersion());
        assertTrue(prefs.isEverFetched());
        assertEquals(1, server.getRequestCount());
    }

    @Test
    public void undecodableBodyFailsAndKeepsStoredValues() throws Exception {
        // Stored before the fetch so that the assertion can show a failed decode overwrites
        // nothing.
        RemoteConfigPref.getInstance().setBridgeTemplate("kept");
        servedBody = "this is not an encoded config";
        FetchStatus status = fetchAndWait();
        assertEquals(FetchStatus.FETCH_FAILED, status);
        assertEquals(FetchStatus.Group.FAILED, status.group);
        assertEquals("kept", RemoteConfigPref.getInstance().getBridgeTemplate());
    }

    @Test
    public void freshCacheIsUsedWithoutFetching() throws Exception {
        RemoteConfigPref prefs = RemoteConfigPref.getInstance();
        // The cached config carries min_pure_ver 9 instead of 7, so reading 9 with zero server
        // requests shows the cache alone supplied it.
        prefs.saveRemoteConfigCacheData(CONFIG.replace("\"7\"", "\"9\""));
        prefs.setRemoteConfigCacheTime(System.currentTimeMillis());
        assertEquals(FetchStatus.FETCH_SUCCESS, fetchAndWait());
        assertEquals(9, prefs.getMinSupportedVersion());
        assertEquals(0, server.getRequestCount());
    }
}
