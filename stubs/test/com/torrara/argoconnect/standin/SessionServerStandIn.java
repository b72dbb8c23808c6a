/*
 * Test-only stand-in for the session server that answers ArgoAuthenticator and ArgoSessionManager
 * (GET https://host:port/ with the sealed request in the Authorization header). The request is
 * sealed with an RSA key whose private half the project doesn't have, so the stand-in can't read
 * it: it checks the header's outer form (Base64 without padding of a gzip of one 256-byte RSA
 * block plus 1 to 32 padding bytes) and answers by the keep-alive/disconnect rule, a body of odd
 * length for "accepted" and even length for "refused", as the test sets it. An auth answer would
 * be AES-GCM under keys derived from the salt and secret inside the RSA block, which it can't
 * learn: it gives auth the same short body, which the client can't decrypt. A malformed request
 * gets 400. TLS is the shared test root of com.torrara.networksuite.standin.LocalTls.
 */
package com.torrara.argoconnect.standin;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Base64;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.zip.GZIPInputStream;

import com.torrara.networksuite.standin.LocalTls;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

public final class SessionServerStandIn extends Dispatcher {

    public final MockWebServer server = new MockWebServer();
    public final AtomicBoolean accept = new AtomicBoolean(true);
    public final AtomicInteger sealedRequests = new AtomicInteger();

    public SessionServerStandIn(String... hostNames) throws Exception {
        String[] names = new String[hostNames.length + 2];
        names[0] = "127.0.0.1";
        names[1] = "localhost";
        System.arraycopy(hostNames, 0, names, 2, hostNames.length);
        server.useHttps(LocalTls.serverSocketFactory(names), false);
        server.setDispatcher(this);
    }

    public void start() throws IOException {
        server.start(java.net.InetAddress.getByName("127.0.0.1"), 0);
    }

    public int port() {
        return server.getPort();
    }

    public void stop() throws IOException {
        server.shutdown();
    }

    @Override
    public MockResponse dispatch(RecordedRequest request) {
        String authorization = request.getHeader("Authorization");
        if (!"GET".equals(request.getMethod()) || authorization == null || !isSealedRequest(authorization)) {
            return new MockResponse().setResponseCode(400);
        }
        sealedRequests.incrementAndGet();
        // The answer's only meaning is the parity of its length.
        return new MockResponse().setResponseCode(200).setBody(accept.get() ? "ok!" : "no");
    }

    private static boolean isSealedRequest(String authorization) {
        try {
            byte[] gzip = Base64.getDecoder().decode(authorization);
            try (GZIPInputStream in = new GZIPInputStream(new ByteArrayInputStream(gzip))) {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buffer = new byte[512];
                int n;
                while ((n = in.read(buffer)) > 0) {
                    out.write(buffer, 0, n);
                }
                int length = out.size();
                return length > 256 && length <= 256 + 32;
            }
        } catch (IOException | IllegalArgumentException e) {
            return false;
        }
    }
}
