package com.torrara.networksuite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import androidx.annotation.NonNull;

import com.torrara.networksuite.bootstrap.OkBootstrap;
import com.torrara.networksuite.client.WebClient;
import com.torrara.networksuite.client.analysis.WebFailureAnalyzer.FailureReason;
import com.torrara.networksuite.client.callback.HttpResponseCallback;
import com.torrara.networksuite.client.callback.WebSocketConnectionCallback;
import com.torrara.networksuite.client.model.WebResponseResult;
import com.torrara.networksuite.client.util.WebHeaders;
import com.torrara.networksuite.proxy.ProxyChecker;
import com.torrara.networksuite.proxy.ProxyFactory;
import com.torrara.networksuite.proxy.model.ProxyCheckResult;
import com.torrara.networksuite.standin.LocalTls;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.IOException;
import java.net.InetAddress;
import java.util.concurrent.Callable;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

import okhttp3.CipherSuite;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import okhttp3.mockwebserver.SocketPolicy;

/**
 * WebClient and ProxyChecker against MockWebServer stand-ins on 127.0.0.1 (HTTPS with the test
 * root's certificate); host names reach them through the internal resolver's static records.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class WebClientTest {
    /**
     * Recreated for each test and shut down in tearDown; queued responses are served in enqueue
     * order, one per request.
     */
    private MockWebServer server;

    @Before
    public void setUp() throws Exception {
        NetTestEnv.setUp();
        // Clients built afterwards resolve web.test to the loopback server; nowhere.test is mapped
        // to null, so looking it up fails, which the DNS_ERROR case relies on.
        NetTestEnv.saveInternalRecords("{\"records\":{\"web.test\":[\"127.0.0.1\"],\"nowhere.test\":null}}");
        server = new MockWebServer();
        // The certificate is issued for web.test, so URLs must keep that host name for the TLS
        // host check to pass; false makes this a direct HTTPS server rather than a CONNECT tunnel
        // proxy.
        server.useHttps(LocalTls.serverSocketFactory("web.test"), false);
        // Port 0 lets the OS pick a free port, which url() reads back through getPort().
        server.start(InetAddress.getByName("127.0.0.1"), 0);
    }

    @After
    public void tearDown() throws IOException {
        server.shutdown();
    }

    private String url(String path) {
        return "https://web.test:" + server.getPort() + path;
    }

    private static WebClient client(int callTimeoutSeconds) {
        // setCallTimeout bounds each whole call; the failure test builds with 1 second so that its
        // unanswered request ends quickly.
        return WebClient.customize().setCallTimeout(callTimeoutSeconds, TimeUnit.SECONDS).useInternalResolver().build();
    }

    /** The sync calls refuse the main thread, which the test runs on. */
    private static <T> T offMainThread(Callable<T> callable) throws Exception {
        // supplyAsync runs on the common ForkJoin pool, off the Robolectric main thread. Checked
        // exceptions are wrapped so the lambda fits Supplier, and get() wraps them again in an
        // ExecutionException. Each wrapper's message is its cause's toString(), so the original
        // text survives. The 20-second cap turns a hung call into a TimeoutException instead of a
        // stuck test.
        return CompletableFuture.supplyAsync(() -> {
            try {
                return callable.call();
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        }).get(20, TimeUnit.SECONDS);
    }

    /**
     * onSuccess fills result and onFailure fills reason, and either one releases the latch;
     * countDown/await orders these writes before the test thread reads the fields.
     */
    private static class AsyncResult implements HttpResponseCallback {
        final CountDownLatch latch = new CountDownLatch(1);
        WebResponseResult result;
        FailureReason reason;

        @Override
        public void onSuccess(@NonNull WebResponseResult result) {
            this.result = result;
            latch.countDown();
        }

        @Override
        public void onFailure(@NonNull IOException e, @NonNull FailureReason reason) {
            this.reason = reason;
            latch.countDown();
        }

        AsyncResult await() throws InterruptedException {
            // Fails with "no callback" if neither method runs within 15 seconds, instead of
            // blocking forever.
            assertTrue("no callback", latch.await(15, TimeUnit.SECONDS));
            return this;
        }
    }

    @Test
    public void fetchesSyncAndAsync() throws Exception {
        // Two responses are queued in order: the first request gets a 200 with "sync body" and the
        // second gets a 404.
        server.enqueue(new MockResponse().setBody("sync body"));
        server.enqueue(new MockResponse().setResponseCode(404).setBody("not here"));
        WebClient webClient = client(5);

        WebResponseResult sync = offMainThread(() -> webClient.fetchHttpDataSync(url("/a"), 5));
        assertEquals(200, sync.getResponseCode());
        assertEquals("sync body", sync.getResponseBody());

        AsyncResult async = new AsyncResult();
        webClient.fetchHttpDataAsync(url("/b"), new WebHeaders().addHeader("X-Probe", "1"), async);
        async.await();
        // A 404 still arrives through onSuccess with isSuccessful false, so HTTP error codes are
        // not reported as failures.
        assertEquals(404, async.result.getResponseCode());
        assertFalse(async.result.isSuccessful());
        // takeRequest yields requests in arrival order. The sync call had finished before the
        // async one was sent, so /a comes first, and the X-Probe header shows that WebHeaders
        // reached the wire.
        assertEquals("/a", server.takeRequest().getPath());
        RecordedRequest second = server.takeRequest();
        assertEquals("/b", second.getPath());
        assertEquals("1", second.getHeader("X-Probe"));
    }

    @Test
    public void failuresAreReportedWithTheirReason() throws Exception {
        WebClient webClient = client(1);

        AsyncResult dns = new AsyncResult();
        // nowhere.test resolves to nothing, so the call fails before any connection is made and
        // the reason is DNS_ERROR.
        webClient.fetchHttpDataAsync("https://nowhere.test/", dns);
        assertEquals(FailureReason.DNS_ERROR, dns.await().reason);

        // This server is started and then shut down only to obtain a port that is now closed.
        // web.test still resolves, so the connection attempt is refused past DNS and classed as
        // NETWORK_ERROR.
        MockWebServer closed = new MockWebServer();
        closed.start(InetAddress.getByName("127.0.0.1"), 0);
        int closedPort = closed.getPort();
        closed.shutdown();
        AsyncResult refused = new AsyncResult();
        webClient.fetchHttpDataAsync("https://web.test:" + closedPort + "/", refused);
        assertEquals(FailureReason.NETWORK_ERROR, refused.await().reason);

        // NO_RESPONSE keeps the connection open without answering, so the 1-second call timeout
        // fires.
        server.enqueue(new MockResponse().setSocketPolicy(SocketPolicy.NO_RESPONSE));
        Exception timeout = assertThrows(Exception.class,
                () -> offMainThread(() -> webClient.fetchHttpDataSync(url("/slow"), 5)));
        // The check relies on the sync call's exception message naming the reason, and that text
        // survives offMainThread's two wrappers.
        assertTrue(timeout.getMessage(), timeout.getMessage().contains("FailureReason: TIMEOUT"));
    }

    @Test
    public void dropDuringResponseBodyIsReportedAsFailure() throws Exception {
        // The server sends the headers and part of the 20-byte body, then closes the socket, so
        // the failure shows up only while the body is being read.
        server.enqueue(new MockResponse().setBody("0123456789abcdefghij").setSocketPolicy(SocketPolicy.DISCONNECT_DURING_RESPONSE_BODY));

        AsyncResult dropped = new AsyncResult();
        client(5).fetchHttpDataAsync(url("/cut"), dropped);

        // A cut body must reach onFailure rather than onSuccess with partial data; result staying
        // null shows that onSuccess never ran.
        assertNotNull(dropped.await().reason);
        assertNull(dropped.result);
    }

    @Test
    public void clientOffersNeither3desNorRsaKeyExchange() {
        // Only the first connection spec of the shared OkHttpClient is inspected; any suite using
        // 3DES or plain TLS_RSA_ key exchange fails the test, with its name as the message.
        for (CipherSuite suite : OkBootstrap.getInstance().getOkHttpClient().connectionSpecs().get(0).cipherSuites()) {
            assertFalse(suite.javaName(), suite.javaName().contains("3DES") || suite.javaName().startsWith("TLS_RSA_"));
        }
    }

    @Test
    public void checksWebSocketConnection() throws Exception {
        // The server echoes the close code and reason it receives, so a close sent by the client
        // completes its handshake.
        server.enqueue(new MockResponse().withWebSocketUpgrade(new WebSocketListener() {
            @Override
            public void onClosing(@NonNull WebSocket webSocket, int code, @NonNull String reason) {
                webSocket.close(code, reason);
            }
        }));
        // The second connection gets a plain 200 with no upgrade, which the second check must
        // report as a failure.
        server.enqueue(new MockResponse().setBody("no upgrade"));
        WebClient webClient = client(5);

        AtomicReference<Exception> failure = new AtomicReference<>();
        CountDownLatch opened = new CountDownLatch(1);
        CountDownLatch failed = new CountDownLatch(1);
        WebSocketConnectionCallback callback = new WebSocketConnectionCallback() {
            @Override
            public void onConnectionSuccess() {
                opened.countDown();
            }

            @Override
            public void onConnectionFailure(Exception e) {
                failure.set(e);
                failed.countDown();
            }
        };
        // With true, the upgrade request asks for permessage-deflate, as the header check below
        // confirms.
        webClient.checkWebSocketConnection("wss://web.test:" + server.getPort() + "/ws", true, callback);
        assertTrue(opened.await(15, TimeUnit.SECONDS));
        RecordedRequest upgrade = server.takeRequest();
        assertEquals("websocket", upgrade.getHeader("Upgrade"));
        assertEquals("permessage-deflate", upgrade.getHeader("Sec-WebSocket-Extensions"));

        // Both checks share one callback, and each latch counts only its own outcome; a server
        // that does not upgrade must produce onConnectionFailure with a non-null exception.
        webClient.checkWebSocketConnection("wss://web.test:" + server.getPort() + "/ws", false, callback);
        assertTrue(failed.await(15, TimeUnit.SECONDS));
        assertNotNull(failure.get());
    }

    @Test
    public void proxyCheckerSucceedsOnlyOn204ThroughTheProxy() throws Exception {
        // The stand-in proxy accepts the CONNECT tunnel and answers as the gen_204 host inside it
        MockWebServer proxy = new MockWebServer();
        // true switches on tunnel-proxy mode: the server answers CONNECT in plain text, then
        // continues over TLS with a certificate for the host the checker targets.
        proxy.useHttps(LocalTls.serverSocketFactory("www.google.com"), true);
        proxy.start(InetAddress.getByName("127.0.0.1"), 0);
        try {
            // The first response answers CONNECT and then upgrades the socket to TLS; the second
            // is served inside the tunnel. Its Connection: close keeps the pooled connection from
            // being reused, so the next check opens a fresh tunnel.
            proxy.enqueue(new MockResponse().setSocketPolicy(SocketPolicy.UPGRADE_TO_SSL_AT_END));
            proxy.enqueue(new MockResponse().setResponseCode(204).addHeader("Connection", "close"));
            ProxyChecker checker = new ProxyChecker();
            ProxyCheckResult ok = offMainThread(() -> checker.checkProxySync(ProxyFactory.getHttpProxy("127.0.0.1", proxy.getPort()), 5));
            assertTrue(ok.isSuccess());
            assertEquals(204, ok.getResponseCode());
            // The recorded lines show the checker tunnelling to port 443 of its target and then
            // requesting /gen_204 inside the tunnel.
            assertEquals("CONNECT www.google.com:443 HTTP/1.1", proxy.takeRequest().getRequestLine());
            assertEquals("/gen_204", proxy.takeRequest().getPath());

            proxy.enqueue(new MockResponse().setSocketPolicy(SocketPolicy.UPGRADE_TO_SSL_AT_END));
            proxy.enqueue(new MockResponse().setResponseCode(200).addHeader("Connection", "close"));
            // Any code other than 204 fails the check, yet the exchange itself worked, so no
            // exception is recorded.
            ProxyCheckResult wrongCode = offMainThread(() -> checker.checkProxySync(ProxyFactory.getHttpProxy("127.0.0.1", proxy.getPort()), 5));
            assertFalse(wrongCode.isSuccess());
            assertEquals(200, wrongCode.getResponseCode());
            assertNull(wrongCode.getException());
        } finally {
            proxy.shutdown();
        }
        // After shutdown the proxy port refuses connections: with no HTTP response the code is -1
        // and the exception is kept.
        ProxyCheckResult down = offMainThread(() -> new ProxyChecker().checkProxySync(ProxyFactory.getHttpProxy("127.0.0.1", proxy.getPort()), 2));
        assertFalse(down.isSuccess());
        assertEquals(-1, down.getResponseCode());
        assertNotNull(down.getException());
    }
}
