/*
 * Test stand-in for a DNS-over-HTTPS server (RFC 8484 GET ?dns=) as DoHResolver's fixed providers
 * are, reached through an HTTPS proxy on 127.0.0.1: the JVM's proxy settings (https.proxyHost /
 * https.proxyPort, read by the default ProxySelector that the OkHttp clients use) send the DoH
 * request into this proxy's CONNECT tunnel, where it answers as the provider's host with a
 * certificate from the test root and computes the DNS answer from the query. No request leaves
 * 127.0.0.1; the providers' bootstrap IPs are never contacted.
 */
package com.torrara.networksuite.standin;

import java.io.IOException;
import java.net.InetAddress;
import java.util.Base64;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import okhttp3.mockwebserver.SocketPolicy;
import okio.Buffer;

public final class LocalDohProxy implements AutoCloseable {
    private final MockWebServer server = new MockWebServer();
    private final Map<String, String> records = new ConcurrentHashMap<>();

    public LocalDohProxy(String... dohHosts) throws Exception {
        server.useHttps(LocalTls.serverSocketFactory(dohHosts), true);
        server.setDispatcher(new Dispatcher() {
            /** MockWebServer reads the tunnel's policy from peek(): every CONNECT becomes TLS. */
            @Override
            public MockResponse peek() {
                return new MockResponse().setSocketPolicy(SocketPolicy.UPGRADE_TO_SSL_AT_END);
            }

            @Override
            public MockResponse dispatch(RecordedRequest request) {
                if ("CONNECT".equals(request.getMethod())) {
                    return new MockResponse().setSocketPolicy(SocketPolicy.UPGRADE_TO_SSL_AT_END);
                }
                String dns = request.getRequestUrl() == null ? null : request.getRequestUrl().queryParameter("dns");
                if (dns == null) return new MockResponse().setResponseCode(400);
                try {
                    byte[] answer = LocalDnsTcpServer.answer(Base64.getUrlDecoder().decode(dns), records);
                    return new MockResponse()
                            .setHeader("Content-Type", "application/dns-message")
                            .setBody(new Buffer().write(answer));
                } catch (IOException e) {
                    return new MockResponse().setResponseCode(400);
                }
            }
        });
        server.start(InetAddress.getByName("127.0.0.1"), 0);
    }

    public LocalDohProxy record(String host, String ipv4) {
        records.put(host.toLowerCase(), ipv4);
        return this;
    }

    /** Points the JVM's HTTPS proxy settings at this proxy until close(). */
    public LocalDohProxy routeHttps() {
        System.setProperty("https.proxyHost", "127.0.0.1");
        System.setProperty("https.proxyPort", String.valueOf(server.getPort()));
        return this;
    }

    public int requestCount() {
        return server.getRequestCount();
    }

    @Override
    public void close() throws IOException {
        System.clearProperty("https.proxyHost");
        System.clearProperty("https.proxyPort");
        server.shutdown();
    }
}
