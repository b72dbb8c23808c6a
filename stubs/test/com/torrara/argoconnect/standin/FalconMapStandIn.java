/*
 * Test-only stand-in for the host of the falcon server map (FalconConstants.FALCON_MAP_URL, a
 * placeholder on raw.githubusercontent.com with no port). It is a TLS listener on 127.0.0.1:443
 * (the test points the host there through the internal resolver's static records; certificate
 * from the shared test root of com.torrara.networksuite.standin.LocalTls) that serves, at the
 * map's path, the server list the test publishes, encoded the way FalconUtils reads it:
 * Base64 of the bitwise NOT of zlib(JSON). Any other path gets 404; with nothing published, 503.
 */
package com.torrara.argoconnect.standin;

import com.torrara.networksuite.standin.LocalTls;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.concurrent.atomic.AtomicReference;
import java.util.zip.Deflater;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

public final class FalconMapStandIn {

    public static final String MAP_PATH = "/example-owner/example-repo/master/lib.br";

    public final MockWebServer server = new MockWebServer();
    /** The published map: a JSON array of {serverLoad, serverIp, countryCode}. */
    public final AtomicReference<String> publishedJson = new AtomicReference<>();

    public FalconMapStandIn() throws Exception {
        server.useHttps(LocalTls.serverSocketFactory("raw.githubusercontent.com"), false);
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                if (!"GET".equals(request.getMethod()) || !MAP_PATH.equals(request.getPath())) {
                    return new MockResponse().setResponseCode(404);
                }
                String json = publishedJson.get();
                if (json == null) {
                    return new MockResponse().setResponseCode(503);
                }
                return new MockResponse().setResponseCode(200).setBody(encode(json));
            }
        });
    }

    static String encode(String json) {
        Deflater deflater = new Deflater();
        deflater.setInput(json.getBytes(StandardCharsets.UTF_8));
        deflater.finish();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[512];
        while (!deflater.finished()) {
            out.write(buffer, 0, deflater.deflate(buffer));
        }
        deflater.end();
        byte[] bytes = out.toByteArray();
        for (int i = 0; i < bytes.length; i++) {
            bytes[i] = (byte) ~bytes[i];
        }
        return Base64.getEncoder().encodeToString(bytes);
    }

    /** Port 443, as the URL names no port; needs the right to bind it. */
    public void start() throws IOException {
        server.start(InetAddress.getByName("127.0.0.1"), 443);
    }

    public void stop() throws IOException {
        server.shutdown();
    }
}
