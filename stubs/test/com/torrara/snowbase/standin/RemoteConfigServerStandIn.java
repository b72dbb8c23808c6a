/*
 * Test-only stand-in for the remote config hosts RemoteConfigClient asks (its three URLs, no port):
 * a TLS listener on 127.0.0.1:443 (the test points the host names there through the internal
 * resolver's static records; certificate from the shared test root of
 * com.torrara.networksuite.standin.LocalTls). A GET for a host's own URL path gets the config JSON
 * the test assigns to that host, encoded per request the way RemoteConfigDecoder reads it back
 * (zlib, bytes reversed, bitwise NOT, base 64); any other path, or a host with no config assigned,
 * gets 404. Requests for other host names sharing the port (e.g. the geolocation service) go to
 * {@link #otherHosts} when the test sets it.
 */
package com.torrara.snowbase.standin;

import com.torrara.networksuite.standin.LocalTls;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.zip.Deflater;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

public final class RemoteConfigServerStandIn {

    /** Host name and path of each URL RemoteConfigClient names. */
    public static final Map<String, String> PATHS = Map.of(
            "raw.githubusercontent.com", "/example-user/browse/main/data5.br",
            "s3.amazonaws.com", "/example-bucket/browse/data5.br",
            "config.example", "/repo5");

    public final MockWebServer server = new MockWebServer();
    /** Config JSON ({"parameters":{...}}) per host name, as the test assigns it. */
    public final Map<String, String> configByHost = new ConcurrentHashMap<>();
    public volatile Dispatcher otherHosts;

    /** extraHosts: other host names the certificate also names, served through otherHosts. */
    public RemoteConfigServerStandIn(String... extraHosts) throws Exception {
        String[] names = PATHS.keySet().toArray(new String[0]);
        String[] all = new String[names.length + extraHosts.length];
        System.arraycopy(names, 0, all, 0, names.length);
        System.arraycopy(extraHosts, 0, all, names.length, extraHosts.length);
        server.useHttps(LocalTls.serverSocketFactory(all), false);
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) throws InterruptedException {
                // HTTP/2 names the host in :authority, HTTP/1.1 in Host
                String authority = request.getHeader(":authority") != null ? request.getHeader(":authority") : request.getHeader("Host");
                String host = String.valueOf(authority).replaceFirst(":443$", "");
                if (!PATHS.containsKey(host)) {
                    return otherHosts != null ? otherHosts.dispatch(request) : new MockResponse().setResponseCode(404);
                }
                String config = configByHost.get(host);
                if (!"GET".equals(request.getMethod()) || !PATHS.get(host).equals(request.getPath()) || config == null) {
                    return new MockResponse().setResponseCode(404);
                }
                return new MockResponse().setResponseCode(200).setBody(encode(config));
            }
        });
    }

    /** The reverse of RemoteConfigDecoder's steps. */
    public static String encode(String json) {
        Deflater deflater = new Deflater();
        deflater.setInput(json.getBytes(StandardCharsets.UTF_8));
        deflater.finish();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[1024];
        while (!deflater.finished()) {
            out.write(buffer, 0, deflater.deflate(buffer));
        }
        byte[] bytes = out.toByteArray();
        byte[] encoded = new byte[bytes.length];
        for (int i = 0; i < bytes.length; i++) {
            encoded[i] = (byte) ~bytes[bytes.length - 1 - i];
        }
        return Base64.getEncoder().encodeToString(encoded);
    }

    /** Port 443, as the URLs name no port; needs the right to bind it. */
    public void start() throws IOException {
        server.start(InetAddress.getByName("127.0.0.1"), 443);
    }

    public void stop() throws IOException {
        server.shutdown();
    }
}
