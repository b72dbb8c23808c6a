/*
 * Test-only stand-in for a VPN server as server discovery sees it: a TLS listener on 127.0.0.1
 * that accepts the WebSocket upgrade (101) of ServerDiscoveryWorker's probe for the host names it
 * holds a certificate for (the shared test root of com.torrara.networksuite.standin.LocalTls),
 * and closes the socket right after, as the probe does.
 */
package com.torrara.argoconnect.standin;

import com.torrara.networksuite.standin.LocalTls;

import java.io.IOException;
import java.net.InetAddress;
import java.util.concurrent.atomic.AtomicInteger;

import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;
import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

public final class DiscoveryServerStandIn {

    public final MockWebServer server = new MockWebServer();
    public final AtomicInteger upgrades = new AtomicInteger();

    public DiscoveryServerStandIn(String... hostNames) throws Exception {
        server.useHttps(LocalTls.serverSocketFactory(hostNames), false);
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                if (!"websocket".equalsIgnoreCase(request.getHeader("Upgrade"))) {
                    return new MockResponse().setResponseCode(404);
                }
                upgrades.incrementAndGet();
                return new MockResponse().withWebSocketUpgrade(new WebSocketListener() {
                    @Override
                    public void onOpen(WebSocket webSocket, Response response) {
                        webSocket.close(1000, null);
                    }
                });
            }
        });
    }

    public void start() throws IOException {
        server.start(InetAddress.getByName("127.0.0.1"), 0);
    }

    public int port() {
        return server.getPort();
    }

    public void stop() throws IOException {
        server.shutdown();
    }
}
